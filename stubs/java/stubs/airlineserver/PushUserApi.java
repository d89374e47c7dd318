/*
 * Part of the airline server's stand-in (see AirlineServer): the push-user calls the app's FcmService
 * posts (JSON bodies keyed by the device's push token, appTokenId):
 *   POST app/push/user/update  the device's push and marketing consent (url_fcm_user_updateInfo)
 *   POST app/push/user/login   the member (userId, skypassNo) now using the device (url_fcm_user_login)
 *   POST app/push/user/logout  no member on the device any more (url_fcm_user_logout)
 * It keeps every call in the order received (see received()).
 */
package stubs.airlineserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PushUserApi implements Api {
    private static final List<JsonObject> received = new ArrayList<>();

    public PushUserApi(AirlineServer server) {
        synchronized (received) {
            received.clear();
        }
    }

    /** The calls the newest server got, each its body with "call" (update, login or logout) added. */
    public static List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public int route(Request r) throws IOException {
        if (!"POST".equals(r.method) || !r.path.startsWith("/app/push/user/")) {
            return 0;
        }
        String call = r.path.substring("/app/push/user/".length());
        JsonObject body = r.bodyJson();
        if (!call.matches("update|login|logout")) {
            return 0;
        }
        body.addProperty("call", call);
        synchronized (received) {
            received.add(body);
        }
        JsonObject res = new JsonObject();
        res.addProperty("result", "success");
        return r.sendJson(res);
    }
}
