/*
 * Part of the airline server's stand-in (see AirlineServer): the members it holds (members.json:
 * userId, skypassNumber, password, names, skypassTier, skypassMiles, dateOfBirth, status) and their
 * sessions, each a JSESSIONID cookie set at login and checked after; the push-user calls.
 */
package stubs.airlineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Members {
    public static final String SESSION_COOKIE = "JSESSIONID";

    private final JsonArray members;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    Members(File data) throws IOException {
        File f = new File(data, "members.json");
        members = f.isFile() ? new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()
                : new JsonArray();
    }

    /** The member whose field (userId or skypassNumber) has this value, or null. */
    public JsonObject find(String field, String value) {
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (value != null && m.has(field) && value.equalsIgnoreCase(m.get(field).getAsString())) {
                return m;
            }
        }
        return null;
    }

    /** Opens a session for the member and sets its cookie on the answer. */
    public void login(Request r, JsonObject member) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, member);
        r.ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
    }

    /** The member of the request's session, or null. */
    public JsonObject current(Request r) {
        String id = r.cookies.get(SESSION_COOKIE);
        return id == null ? null : sessions.get(id);
    }

    public void logout(Request r) {
        String id = r.cookies.get(SESSION_COOKIE);
        if (id != null) {
            sessions.remove(id);
        }
    }

    /** How many sessions are open. */
    public int sessions() {
        return sessions.size();
    }

    /** Ends every session, as a server restart or a time-out does. */
    public void endSessions() {
        sessions.clear();
    }
}
