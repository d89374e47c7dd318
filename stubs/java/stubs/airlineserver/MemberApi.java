/*
 * Part of the airline server's stand-in (see AirlineServer): the member calls, answered from Members.
 *   GET  api/etc/getCurrentTime  the time (epochTime, seconds) and hashedTime, its HMAC-SHA256 under the
 *                                EdgeAuth secret, as the app checks it
 *   POST api/skypass             log in (userId or skypassNumber, password; the EdgeAuth token header for
 *                                /api/skypass must be one made with the secret from a time given out here)
 *                                or, with sleepBirth, wake a dormant member up; answers the member
 *   GET  api/skypass             the member of the session
 *   GET  api/skypass/logout      ends the session
 * A dormant member ("status": "Sleeping") logging in by user id gets its info with that status; by
 * membership number it gets the "Sleep Member" error, until woken with its birthday (yyyyMMdd).
 * The secret is the system property airline.edgeauth.key (hex); by default the key the native key
 * library stand-in (stubs/native/jniMainKeyGen.c) gives the app's KeyGenerator.
 */
package stubs.airlineserver;

import com.akamai.edgeauth.EdgeAuthBuilder;
import com.akamai.edgeauth.EdgeAuthException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MemberApi implements Api {
    /** How long (seconds) a time given out by getCurrentTime stays good for a login token. */
    private static final long TOKEN_WINDOW = 300;

    private final Members members;
    private final String secret = System.getProperty("airline.edgeauth.key", appKey("kal.FlightInfo.common.util.KeyGenerator"));

    public MemberApi(AirlineServer server) {
        members = server.getMembers();
    }

    @Override
    public int route(Request r) throws IOException {
        if (r.is("GET", "/api/etc/getCurrentTime")) {
            long now = System.currentTimeMillis() / 1000;
            JsonObject res = new JsonObject();
            res.addProperty("epochTime", now);
            res.addProperty("hashedTime", hmac(String.valueOf(now)));
            return r.sendJson(res);
        }
        if (r.is("POST", "/api/skypass")) {
            return login(r, r.bodyJson());
        }
        if (r.is("GET", "/api/skypass")) {
            JsonObject member = members.current(r);
            return member == null ? error(r, 401, "401", "Not logged in") : r.sendJson(info(member));
        }
        if (r.is("GET", "/api/skypass/logout")) {
            members.logout(r);
            return r.send(200, "text/plain", "OK");
        }
        return 0;
    }

    private int login(Request r, JsonObject body) throws IOException {
        boolean bySky = body.has("skypassNumber");
        JsonObject member = bySky ? members.find("skypassNumber", str(body, "skypassNumber")) : members.find("userId", str(body, "userId"));
        String birth = str(body, "sleepBirth");
        if (birth == null && !validToken(r.header(tokenName()))) {
            return error(r, 403, "403", "Invalid token");
        }
        if (member == null || !member.get("password").getAsString().equals(str(body, "password"))) {
            return error(r, 401, "401", "Unauthorized");
        }
        boolean sleeping = "Sleeping".equals(member.get("status").getAsString());
        if (birth != null) {
            if (!sleeping || !birth.equals(member.get("dateOfBirth").getAsString().replace("-", ""))) {
                return error(r, 400, "400", "Wake-up refused");
            }
            member.addProperty("status", "Active");
        } else if (sleeping && bySky) {
            return error(r, 401, "SLEEP", "Sleep Member");
        }
        members.login(r, member);
        return r.sendJson(info(member));
    }

    /** The member as the app reads it (membershipInfo): no password, the status as its code. */
    static JsonObject info(JsonObject member) {
        JsonObject res = member.deepCopy();
        res.remove("password");
        res.add("skypassMemberStatusCode", res.remove("status"));
        res.add("firstName", member.get("latinFirstName"));
        res.add("lastName", member.get("latinLastName"));
        return res;
    }

    /** True for "exp=...~hmac=..." made with the secret for /api/skypass, exp a recent time of ours. */
    private boolean validToken(String token) {
        if (token == null || !token.matches("exp=\\d+~hmac=[0-9a-f]+")) {
            return false;
        }
        long exp = Long.parseLong(token.substring(4, token.indexOf('~')));
        long now = System.currentTimeMillis() / 1000;
        try {
            return exp <= now && exp > now - TOKEN_WINDOW && MessageDigest.isEqual(token.getBytes(StandardCharsets.US_ASCII),
                    builder().endTime(exp).escapeEarly(true).build().generateURLToken("/api/skypass").getBytes(StandardCharsets.US_ASCII));
        } catch (EdgeAuthException e) {
            return false;
        }
    }

    private String tokenName() {
        try {
            return builder().endTime(1).build().getTokenName();
        } catch (EdgeAuthException e) {
            throw new IllegalStateException(e);
        }
    }

    private EdgeAuthBuilder builder() {
        return new EdgeAuthBuilder().key(secret);
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = new byte[secret.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(secret.substring(2 * i, 2 * i + 2), 16);
            }
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key jniMainKeyGen.c derives from the class name: FNV-1a 64 of the name, then of name + "#key". */
    private static String appKey(String className) {
        return String.format("%016x%016x", fnv1a(className), fnv1a(className + "#key"));
    }

    private static long fnv1a(String text) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hash = (hash ^ (b & 0xff)) * 0x100000001b3L;
        }
        return hash;
    }

    public static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static int error(Request r, int code, String errorCode, String message) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("code", errorCode);
        res.addProperty("message", message);
        return r.send(code, "application/json; charset=utf-8", res.toString());
    }
}
