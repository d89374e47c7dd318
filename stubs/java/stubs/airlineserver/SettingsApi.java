/*
 * Part of the airline server's stand-in (see AirlineServer): the calls of the app's settings screens.
 *   GET  .../language-selector-config/jcr:content/par/list.m-site-select.json
 *        the regions and the languages each offers (regions.json: countryCode, region,
 *        countryTextList of langCode/text, languageList of languageCode/languageText)
 * (The consent updates the settings screen posts are PushUserApi's.)
 */
package stubs.airlineserver;

import java.io.File;
import java.io.IOException;

public class SettingsApi implements Api {
    private final AirlineServer server;

    public SettingsApi(AirlineServer server) {
        this.server = server;
    }

    @Override
    public int route(Request r) throws IOException {
        if ("GET".equals(r.method) && r.path.endsWith("/language-selector-config/jcr:content/par/list.m-site-select.json")) {
            return r.sendFile(new File(server.getData(), "regions.json"));
        }
        return 0;
    }
}
