/*
 * Part of the airline server's stand-in (see AirlineServer): the calls of the app's settings screens.
 *   GET  .../language-selector-config/jcr:content/par/list.m-site-select.json
 *        the regions and the languages each offers (regions.json: countryCode, region,
 *        countryTextList of langCode/text, languageList of languageCode/languageText)
 *   POST app/push/user/update  the device's push and marketing consent (url_fcm_user_updateInfo), kept in
 *        the order received (see updates())
 */
package stubs.airlineserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingsApi implements Api {
    private static final List<JsonObject> updates = new ArrayList<>();

    private final AirlineServer server;

    public SettingsApi(AirlineServer server) {
        this.server = server;
        synchronized (updates) {
            updates.clear();
        }
    }

    /** The consent updates the newest server got, their JSON bodies in order. */
    public static List<JsonObject> updates() {
        synchronized (updates) {
            return new ArrayList<>(updates);
        }
    }

    @Override
    public int route(Request r) throws IOException {
        if ("GET".equals(r.method) && r.path.endsWith("/language-selector-config/jcr:content/par/list.m-site-select.json")) {
            return r.sendFile(new File(server.getData(), "regions.json"));
        }
        if (r.is("POST", "/app/push/user/update")) {
            synchronized (updates) {
                updates.add(r.bodyJson());
            }
            JsonObject res = new JsonObject();
            res.addProperty("result", "success");
            return r.sendJson(res);
        }
        return 0;
    }
}
