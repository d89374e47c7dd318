/*
 * Stand-in for the server of the location-marketing SDK (com.meltara, "iCignal"): the JSON POST API
 * under /beacon/mbl/*.do that com.meltara.wrapper.network.ICNetwork calls. The SDK is pointed at it
 * with ICMainManager.setHttpServerContext("http://127.0.0.1:<port>").
 *
 * It answers from the data it holds (load(json), or a data file given to main):
 *   {"preferences": {"<apiKey>": {<PreferencesResponseDTO fields>}, ...},
 *    "workflows": [{"wfId", "wfStatus" (ACTIVE unless said otherwise), "wfType", "wfDivision",
 *                   "accountId", "signalStrength", "breakSignalStrength", "signalWaitTime",
 *                   "breakSignalWaitTime", "startTaskId", "exitTaskId",
 *                   "beacons": [{"uuid","major","minor"}], "wifis": [{"bssid"}],
 *                   "locations": [{"locationId","type":"RADIAL","lat","lng","radius"} or
 *                                 {"locationId","type":"POLYGONAL","lat":"a,b,..","lng":"a,b,.."}]}],
 *    "tasks": [{"taskId", "taskName", "taskContent", "taskUrl", "taskType", "waitTime", "nextTaskId",
 *               "failTaskId", "exitTaskId", "timeOutType", "timeOutSecond"}],
 *    "messages": [{"msgId", "pushUrl", "content"}]}
 * and stores the trace logs it is sent (traceLogs()).
 *
 * Every request names an API key; a key without preferences is answered "API not supported"
 * (errorType 300510). A rule query that finds no active workflow is answered 300500; an unknown
 * task or message 300404.
 *
 * By hand: java -cp <classes and gson> stubs.locationserver.LocationServer [port] [data.json]
 */
package stubs.locationserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationServer {

    public static final int NOTHING = 300500;
    public static final int NOT_SUPPORTED_API = 300510;
    public static final int NOT_FOUND = 300404;
    /** How far from the device (metres) geofence rules are looked for, unless the preferences say. */
    static final double DEFAULT_SEARCH_DISTANCE = 3000;

    private final Map<String, JsonObject> preferences = new ConcurrentHashMap<>();
    private final List<JsonObject> workflows = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> messages = new ConcurrentHashMap<>();
    private final List<JsonObject> traceLogs = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Replaces the preferences, workflows, tasks and messages with those of the given JSON. */
    public synchronized LocationServer load(String json) {
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        preferences.clear();
        workflows.clear();
        tasks.clear();
        messages.clear();
        if (data.has("preferences")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("preferences").entrySet()) {
                preferences.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        for (JsonElement e : array(data, "workflows")) {
            JsonObject wf = e.getAsJsonObject();
            for (String list : new String[] {"beacons", "wifis", "locations"}) {
                if (!wf.has(list)) {
                    wf.add(list, new JsonArray());
                }
            }
            workflows.add(wf);
        }
        for (JsonElement e : array(data, "tasks")) {
            tasks.put(text(e.getAsJsonObject(), "taskId"), e.getAsJsonObject());
        }
        for (JsonElement e : array(data, "messages")) {
            messages.put(text(e.getAsJsonObject(), "msgId"), e.getAsJsonObject());
        }
        return this;
    }

    public List<JsonObject> traceLogs() {
        return traceLogs;
    }

    /** Starts listening on 127.0.0.1 (port 0: any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/beacon/mbl/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            JsonObject request;
            try (InputStream in = exchange.getRequestBody()) {
                request = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "{}");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), request);
            send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
        } finally {
            exchange.close();
        }
    }

    JsonObject answer(String endpoint, JsonObject request) {
        JsonObject prefs = preferences.get(text(request, "apiKey"));
        if (prefs == null) {
            return error(NOT_SUPPORTED_API, "API not supported");
        }
        JsonObject param = request.has("param") ? request.getAsJsonObject("param") : new JsonObject();
        switch (endpoint) {
            case "getPreferences.do":
                return ok(prefs.deepCopy());
            case "getWFRule.do":
                return rules(wf -> contains(wf, "beacons", b -> text(b, "uuid").equalsIgnoreCase(text(param, "guid"))
                        && same(text(b, "major"), text(param, "major")) && same(text(b, "minor"), text(param, "minor"))));
            case "getWFWifiRule.do":
                return rules(wf -> contains(wf, "wifis", w -> text(w, "bssid").equalsIgnoreCase(text(param, "bssid"))));
            case "getWFLocationRule.do": {
                double lat = param.get("lat").getAsDouble();
                double lng = param.get("lng").getAsDouble();
                double range = prefs.has("geofenceLimitDistance") ? prefs.get("geofenceLimitDistance").getAsDouble() : DEFAULT_SEARCH_DISTANCE;
                return rules(wf -> contains(wf, "locations", l -> distance(l, lat, lng) <= range));
            }
            case "getUpdateWFRule.do":
                return rules(wf -> text(wf, "wfId").equals(text(request, "workflowId")));
            case "getTask.do": {
                JsonObject task = tasks.get(text(request, "taskId"));
                return task == null ? error(NOT_FOUND, "no such task") : ok(task.deepCopy());
            }
            case "getDirectMsg.do": {
                JsonObject msg = messages.get(text(request, "msgId"));
                return msg == null ? error(NOT_FOUND, "no such message") : ok(msg.deepCopy());
            }
            case "traceLog.do":
                traceLogs.add(request);
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private interface Match {
        boolean test(JsonObject o);
    }

    private JsonObject rules(Match match) {
        JsonArray found = new JsonArray();
        for (JsonObject wf : workflows) {
            if ("ACTIVE".equals(wf.has("wfStatus") ? text(wf, "wfStatus") : "ACTIVE") && match.test(wf)) {
                found.add(wf.deepCopy());
            }
        }
        if (found.size() == 0) {
            return error(NOTHING, "no workflow");
        }
        JsonObject answer = new JsonObject();
        answer.add("wfInfo", found);
        return ok(answer);
    }

    private static boolean contains(JsonObject wf, String list, Match match) {
        for (JsonElement e : wf.getAsJsonArray(list)) {
            if (match.test(e.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    /** Metres from the point to the edge of a location; 0 inside a polygon. */
    static double distance(JsonObject location, double lat, double lng) {
        String[] lats = text(location, "lat").split(",");
        String[] lngs = text(location, "lng").split(",");
        if ("RADIAL".equals(text(location, "type"))) {
            double radius = location.has("radius") ? location.get("radius").getAsDouble() : 0;
            return Math.max(0, metres(lat, lng, Double.parseDouble(lats[0]), Double.parseDouble(lngs[0])) - radius);
        }
        boolean inside = false;
        double nearest = Double.MAX_VALUE;
        for (int i = 0, j = lats.length - 1; i < lats.length; j = i++) {
            double yi = Double.parseDouble(lats[i]), xi = Double.parseDouble(lngs[i]);
            double yj = Double.parseDouble(lats[j]), xj = Double.parseDouble(lngs[j]);
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
            nearest = Math.min(nearest, metres(lat, lng, yi, xi));
        }
        return inside ? 0 : nearest;
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean same(String a, String b) {
        try {
            return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject ok(JsonObject answer) {
        answer.addProperty("success", true);
        answer.addProperty("errorType", 0);
        return answer;
    }

    private static JsonObject error(int errorType, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorType", errorType);
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LocationServer server = new LocationServer();
        if (args.length > 1) {
            server.load(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("location SDK server stand-in on http://127.0.0.1:" + port);
    }
}
