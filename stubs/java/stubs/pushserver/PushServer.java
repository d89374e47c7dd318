/*
 * Stand-in for the push message server of the push SDK (com.valtarel.sdk), which can't be had here.
 * It speaks the SDK's protocol as api/APIManager sends it: POST <serverUrl><api>.m with one form
 * field "d", AES/CBC/PKCS5 (zero IV, hex) under the fixed key for deviceCert.m, and for every other
 * api {"id": appUserId, "data": <params encrypted with the device's encKey>} under the fixed key.
 * Answers are JSON with "code" ("000" = ok) and "msg", encrypted with the key the request used.
 * It keeps devices, logged-in users, consent settings, inboxes, reads, clicks and uploaded logs in
 * memory and answers deviceCert, loginPms, logoutPms, newMsg, readMsg, setConfig, clickMsg and
 * collectLog from them. Messages get into an inbox only by queueing (queueForDevice/queueForUser,
 * or POST /admin/queue); the licence status, block flag and log flags it hands out are settable
 * (setLicense/setBlocked/setLogFlags, or POST /admin/license?status=E&block=Y).
 *
 * Run by hand: java -cp target/classes:<class path> stubs.pushserver.PushServer [port] [appKey]
 */
package stubs.pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PushServer {

    public static final String FIXED_KEY = "Pg-s_E_n_C_k_e_y";

    /** A registered device: what deviceCert told the server and the settings the app chose. */
    public static class Device {
        public String appUserId, encKey, uuid, pushToken, appVer, osVer, model;
        public String custId = "";
        public String msgFlag = "Y", notiFlag = "Y", mktFlag = "Y", customizedMktFlag = "";
        public String etqStart = "", etqEnd = "";
        public int certCount;
        public final List<JSONObject> clicks = new ArrayList<JSONObject>();
        public final List<JSONObject> logs = new ArrayList<JSONObject>();
        public final List<String> calls = new ArrayList<String>();
    }

    /** One inbox entry: a message queued for a device ("dev:" owner) or a user ("user:" owner). */
    public static class Entry {
        public long userMsgId;
        public String owner;
        public JSONObject msg;
        public boolean read;
    }

    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devicesByUuid = new LinkedHashMap<String, Device>();
    private final Map<String, Device> devicesById = new HashMap<String, Device>();
    private final Map<String, String> userDevice = new HashMap<String, String>();
    private final List<Entry> entries = new ArrayList<Entry>();
    private long nextUserId = 1000, nextUserMsgId = 1, nextMsgId = 5000;
    private String license;
    private boolean blocked;
    private String apiLogFlag = "N", privateLogFlag = "N";
    private HttpServer server;

    /** @param appKey the app key deviceCert must carry; null takes any */
    public PushServer(String appKey) {
        this.appKey = appKey;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        PushServer s = new PushServer(args.length > 1 ? args[1] : null);
        s.start(port);
        System.out.println("push server stand-in on http://127.0.0.1:" + s.getPort() + "/");
    }

    /** Starts on 127.0.0.1; port 0 takes a free one (see getPort). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    // ---- settings and queueing ----------------------------------------------------------------

    /** Licence status handed out by deviceCert ("A", "P", "E"); null sends none. */
    public synchronized void setLicense(String status) {
        license = status;
    }

    /** The block flag handed out by deviceCert as sdkHalt. */
    public synchronized void setBlocked(boolean block) {
        blocked = block;
    }

    public synchronized void setLogFlags(String api, String priv) {
        apiLogFlag = api;
        privateLogFlag = priv;
    }

    public synchronized Device deviceByUuid(String uuid) {
        return devicesByUuid.get(uuid);
    }

    /** The device a user last logged in on, or null. */
    public synchronized String deviceOfUser(String custId) {
        return userDevice.get(custId);
    }

    public synchronized List<Entry> entries() {
        return new ArrayList<Entry>(entries);
    }

    public synchronized long queueForDevice(String appUserId, JSONObject msg) throws JSONException {
        return queue("dev:" + appUserId, msg);
    }

    public synchronized long queueForUser(String custId, JSONObject msg) throws JSONException {
        return queue("user:" + custId, msg);
    }

    /**
     * Adds a message to an inbox. Missing fields get defaults: a new msgId, type "T", group "0",
     * registered now, expiring in 30 days. Returns the entry's userMsgId.
     */
    private long queue(String owner, JSONObject given) throws JSONException {
        JSONObject msg = new JSONObject(given.toString());
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        if (!msg.has("msgId")) msg.put("msgId", String.valueOf(nextMsgId++));
        if (!msg.has("msgType")) msg.put("msgType", "T");
        if (!msg.has("msgGrpCd")) msg.put("msgGrpCd", "0");
        if (!msg.has("regDate")) msg.put("regDate", f.format(new Date()));
        if (!msg.has("expireDate")) {
            msg.put("expireDate", f.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        }
        for (String key : new String[] {"msgGrpNm", "pushTitle", "pushMsg", "msgText", "appLink", "iconName",
                "map1", "map2", "map3"}) {
            if (!msg.has(key)) msg.put(key, "");
        }
        Entry e = new Entry();
        e.userMsgId = nextUserMsgId++;
        e.owner = owner;
        e.msg = msg;
        entries.add(e);
        return e.userMsgId;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("/admin/")) {
                answer = admin(path.substring(7), query(ex.getRequestURI().getRawQuery()), body);
            } else {
                answer = api(path.substring(path.lastIndexOf('/') + 1), query(body).get("d"));
            }
        } catch (Exception e) {
            answer = "{\"code\":\"101\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String admin(String op, Map<String, String> q, String body) throws Exception {
        if ("queue".equals(op)) {
            JSONObject msg = new JSONObject(body);
            long id = q.containsKey("custId") ? queueForUser(q.get("custId"), msg)
                    : queueForDevice(q.get("appUserId"), msg);
            return "{\"code\":\"000\",\"userMsgId\":\"" + id + "\"}";
        }
        if ("license".equals(op)) {
            setLicense(q.get("status"));
            setBlocked("Y".equals(q.get("block")));
            return "{\"code\":\"000\"}";
        }
        return "{\"code\":\"104\",\"msg\":\"unknown admin op\"}";
    }

    /** Decrypts one api call, runs it and returns the encrypted answer (plain when no key fits). */
    synchronized String api(String api, String d) throws Exception {
        if (d == null) {
            return error("101", "no d field");
        }
        JSONObject outer = new JSONObject(decrypt(d, FIXED_KEY));
        if ("deviceCert.m".equals(api)) {
            return encrypt(deviceCert(outer).toString(), FIXED_KEY);
        }
        Device dev = devicesById.get(outer.optString("id"));
        if (dev == null) {
            return error("105", "unknown session, deviceCert first");
        }
        JSONObject params;
        try {
            params = new JSONObject(decrypt(outer.getString("data"), dev.encKey));
        } catch (Exception e) {
            return error("105", "session key does not match, deviceCert first");
        }
        dev.calls.add(api);
        JSONObject res;
        if (blocked || "E".equals(license)) {
            res = result("907", "SDK License Expired");
        } else if ("P".equals(license)) {
            res = result("906", "SDK License Pending");
        } else if ("loginPms.m".equals(api)) {
            res = loginPms(dev, params);
        } else if ("logoutPms.m".equals(api)) {
            dev.custId = "";
            res = settings(dev, result("000", "success"));
        } else if ("setConfig.m".equals(api)) {
            res = setConfig(dev, params);
        } else if ("newMsg.m".equals(api)) {
            res = newMsg(dev, params);
        } else if ("readMsg.m".equals(api)) {
            res = readMsg(dev, params.getJSONArray("reads"));
        } else if ("clickMsg.m".equals(api)) {
            JSONArray clicks = params.getJSONArray("clicks");
            for (int i = 0; i < clicks.length(); i++) {
                dev.clicks.add(clicks.getJSONObject(i));
            }
            res = result("000", "success");
        } else if ("collectLog.m".equals(api)) {
            dev.logs.add(params);
            res = result("000", "success");
        } else {
            res = result("104", "unknown api " + api);
        }
        return encrypt(res.toString(), dev.encKey);
    }

    private JSONObject deviceCert(JSONObject p) throws JSONException {
        if (appKey != null && !appKey.equals(p.optString("appKey"))) {
            return result("102", "unknown appKey");
        }
        String uuid = p.optString("uuid");
        if (uuid.isEmpty()) {
            return result("101", "no uuid");
        }
        Device dev = devicesByUuid.get(uuid);
        if (dev == null) {
            dev = new Device();
            dev.uuid = uuid;
            dev.appUserId = String.valueOf(nextUserId++);
            devicesByUuid.put(uuid, dev);
            devicesById.put(dev.appUserId, dev);
        }
        dev.encKey = newKey();
        dev.pushToken = p.optString("pushToken");
        dev.appVer = p.optString("appVer");
        dev.osVer = p.optString("osVer");
        dev.model = p.optString("device");
        dev.custId = p.optString("custId");
        if (!dev.custId.isEmpty()) {
            userDevice.put(dev.custId, dev.appUserId);
        }
        dev.certCount++;
        dev.calls.add("deviceCert.m");

        JSONObject res = settings(dev, result("000", "success"));
        res.put("appUserId", dev.appUserId);
        res.put("encKey", dev.encKey);
        res.put("collectApiLogFlag", apiLogFlag);
        res.put("collectPrivateLogFlag", privateLogFlag);
        // no MQTT broker stands in here, so private push stays off
        res.put("privateFlag", "N");
        res.put("sdkHalt", blocked ? "Y" : "N");
        if (license != null) {
            res.put("license", license);
        }
        return res;
    }

    private JSONObject loginPms(Device dev, JSONObject p) throws JSONException {
        String custId = p.optString("custId");
        if (custId.isEmpty()) {
            return result("101", "no custId");
        }
        dev.custId = custId;
        userDevice.put(custId, dev.appUserId);
        return settings(dev, result("000", "success"));
    }

    private JSONObject setConfig(Device dev, JSONObject p) throws JSONException {
        dev.msgFlag = p.optString("msgFlag", dev.msgFlag);
        dev.notiFlag = p.optString("notiFlag", dev.notiFlag);
        dev.mktFlag = p.optString("mktFlag", dev.mktFlag);
        dev.customizedMktFlag = p.optString("customizedMktFlag", dev.customizedMktFlag);
        dev.etqStart = p.optString("etqStart", dev.etqStart);
        dev.etqEnd = p.optString("etqEnd", dev.etqEnd);
        return settings(dev, result("000", "success"));
    }

    private boolean visible(Device dev, Entry e) {
        return e.owner.equals("dev:" + dev.appUserId)
                || (!dev.custId.isEmpty() && e.owner.equals("user:" + dev.custId));
    }

    /** type "N" lists entries after reqUserMsgId, "P" all; msgGrpCd "-1" is every group. */
    private JSONObject newMsg(Device dev, JSONObject p) throws JSONException {
        long after = "N".equals(p.optString("type")) ? Long.parseLong(p.optString("reqUserMsgId", "-1")) : -1;
        String group = p.optString("msgGrpCd", "-1");
        JSONObject pageInfo = p.getJSONObject("pageInfo");
        int page = Math.max(1, Integer.parseInt(pageInfo.getString("page")));
        int row = Math.max(1, Integer.parseInt(pageInfo.getString("row")));

        long max = -1;
        List<Entry> list = new ArrayList<Entry>();
        for (Entry e : entries) {
            if (!visible(dev, e)) continue;
            max = Math.max(max, e.userMsgId);
            if (e.userMsgId > after && ("-1".equals(group) || group.equals(e.msg.getString("msgGrpCd")))) {
                list.add(e);
            }
        }
        JSONArray msgs = new JSONArray();
        for (int i = (page - 1) * row; i < Math.min(list.size(), page * row); i++) {
            Entry e = list.get(i);
            JSONObject m = new JSONObject(e.msg.toString());
            m.put("userMsgId", String.valueOf(e.userMsgId));
            m.put("readYn", e.read ? "Y" : "N");
            msgs.put(m);
        }
        JSONObject res = result("000", "success");
        res.put("maxUserMsgId", String.valueOf(max));
        res.put("msgs", msgs);
        return res;
    }

    private JSONObject readMsg(Device dev, JSONArray reads) throws JSONException {
        for (int i = 0; i < reads.length(); i++) {
            String msgId = reads.getJSONObject(i).optString("msgId");
            for (Entry e : entries) {
                if (visible(dev, e) && msgId.equals(e.msg.getString("msgId"))) {
                    e.read = true;
                }
            }
        }
        return result("000", "success");
    }

    private JSONObject settings(Device dev, JSONObject res) throws JSONException {
        res.put("msgFlag", dev.msgFlag);
        res.put("notiFlag", dev.notiFlag);
        res.put("mktFlag", dev.mktFlag);
        res.put("customizedMktFlag", dev.customizedMktFlag);
        res.put("etqStart", dev.etqStart);
        res.put("etqEnd", dev.etqEnd);
        return res;
    }

    private static JSONObject result(String code, String msg) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static String error(String code, String msg) throws JSONException {
        return result(code, msg).toString();
    }

    private String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    // ---- encoding -------------------------------------------------------------------------------

    static String encrypt(String plain, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : out) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    static String decrypt(String hex, String key) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    private static Map<String, String> query(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
