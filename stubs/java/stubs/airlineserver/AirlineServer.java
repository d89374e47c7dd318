/*
 * Stand-in for the airline's web server, the host that the app's url_domain and its other url_*
 * settings name (pointed at http://127.0.0.1:18080 here). It answers what the app calls at start-up
 * and on the home screen, from the data files under stubs/data/airline:
 *   app/new-app-notice.json, service/system.json,
 *   service/system_test.json                          the new-app notice (notice.json)
 *   maintenance                                       the maintenance check: 302 to the page set with
 *                                                     setMaintenancePage, else 200
 *   app/version.json                                  minimum and latest app version (version.json)
 *   app/notice-badge.json                             the menu's notice badges (badge.json)
 *   services/i18n/version.json/{category}             a language pack category's version: the time its
 *                                                     newest pack file was changed
 *   services/i18n/bundle.json/{category}/{pack}.json  a language pack (langpack/{category}/{pack}.json)
 *   .../adminmain.banner.json                         home top banners (banners.json), those of the
 *                                                     asked banner type and language that are on now
 *   .../list.alerts.json, .../content_tmpl.html       home alerts (alerts.json) and an alert's content
 *   .../main-menu-config/.../list.menus.json          side menu (menus.json)
 *   .../my-page-menu-config/.../list.menus.json       my-page menu (mypage.json)
 *   etc/designs/.../global/{lang}/.../footer.json     home footer links by language (footer.json)
 *   content/dam/...png                                the banners' images (dam/...)
 * Anything else, and every method other than GET, is 404. Run by hand: main(port [, maintenance
 * page]), port 18080 by default; tests use start(port) and stop().
 */
package stubs.airlineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AirlineServer {
    public static final int DEFAULT_PORT = 18080;

    private static final Pattern LANG_VERSION = Pattern.compile("/services/i18n/version\\.json/([A-Za-z_]+)");
    private static final Pattern LANG_PACK = Pattern.compile("/services/i18n/bundle\\.json/([A-Za-z_]+)/([A-Za-z_-]+)\\.json");
    private static final Pattern IMAGE = Pattern.compile("/content/dam/((?:[\\w-]+/)*[\\w-]+\\.png)");
    private static final Pattern FOOTER = Pattern.compile("/etc/designs/[^/]+/global/([^/]+)/jcr:content/global/footer\\.json");

    private final File data;
    private HttpServer server;
    private volatile String maintenancePage;
    private boolean verbose;

    public AirlineServer() {
        this(new File(System.getProperty("airline.data", "stubs/data/airline")));
    }

    public AirlineServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        AirlineServer s = new AirlineServer();
        s.verbose = true;
        if (args.length > 1) {
            s.setMaintenancePage(args[1]);
        }
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Airline server stand-in on http://127.0.0.1:" + s.getPort() + ", data " + s.data.getAbsolutePath());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A page URL puts the service under maintenance (the check redirects there); null ends it. */
    public void setMaintenancePage(String pageUrl) {
        maintenancePage = pageUrl;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        int code;
        try {
            code = "GET".equals(ex.getRequestMethod()) ? route(ex, path, query)
                    : send(ex, 404, "text/plain", "not served: " + ex.getRequestMethod() + " " + path);
        } catch (RuntimeException e) {
            code = send(ex, 500, "text/plain", String.valueOf(e));
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    private int route(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        Matcher m;
        switch (path) {
            case "/app/new-app-notice.json":
            case "/service/system.json":
            case "/service/system_test.json":
                return sendFile(ex, new File(data, "notice.json"));
            case "/maintenance":
                String page = maintenancePage;
                if (page != null) {
                    ex.getResponseHeaders().set("Location", page);
                    return send(ex, 302, "text/plain", "");
                }
                return send(ex, 200, "text/plain", "in service");
            case "/app/version.json":
                return sendFile(ex, new File(data, "version.json"));
            case "/app/notice-badge.json":
                return sendFile(ex, new File(data, "badge.json"));
        }
        if ((m = LANG_VERSION.matcher(path)).matches()) {
            return langPackVersion(ex, m.group(1));
        }
        if ((m = LANG_PACK.matcher(path)).matches()) {
            return sendFile(ex, new File(data, "langpack/" + m.group(1) + "/" + m.group(2) + ".json"));
        }
        if (path.endsWith("/promotion-config/jcr:content/par/adminmain.banner.json")) {
            return banners(ex, query);
        }
        if (path.endsWith("/alert-config/_jcr_content/par/list.alerts.json")) {
            JsonObject res = new JsonObject();
            res.add("alerts", forLang(read("alerts.json").getAsJsonArray(), query.get("lang")));
            return sendJson(ex, res);
        }
        if (path.endsWith("/alert-config/tmpl/jcr:content/par/content_tmpl.html")) {
            for (JsonElement e : read("alerts.json").getAsJsonArray()) {
                JsonObject alert = e.getAsJsonObject();
                if (alert.get("nodeName").getAsString().equals(query.get("alertId"))) {
                    return send(ex, 200, "text/html; charset=utf-8", alert.get("content").getAsString());
                }
            }
            return send(ex, 404, "text/plain", "no such alert");
        }
        if (path.endsWith("/main-menu-config/_jcr_content/par/list.menus.json")) {
            return sendFile(ex, new File(data, "menus.json"));
        }
        if (path.endsWith("/my-page-menu-config/_jcr_content/par/list.menus.json")) {
            return sendFile(ex, new File(data, "mypage.json"));
        }
        if ((m = IMAGE.matcher(path)).matches()) {
            File image = new File(data, "dam/" + m.group(1));
            return image.isFile() ? send(ex, 200, "image/png", Files.readAllBytes(image.toPath())) : send(ex, 404, "text/plain", "no such image");
        }
        if ((m = FOOTER.matcher(path)).matches()) {
            JsonElement footer = read("footer.json").getAsJsonObject().get(m.group(1));
            return footer == null ? send(ex, 404, "text/plain", "no footer for " + m.group(1)) : sendJson(ex, footer);
        }
        return send(ex, 404, "text/plain", "not served: " + path);
    }

    /** The category's version is the change time of its newest pack file. */
    private int langPackVersion(HttpExchange ex, String category) throws IOException {
        File[] packs = new File(data, "langpack/" + category).listFiles((d, n) -> n.endsWith(".json"));
        if (packs == null || packs.length == 0) {
            return send(ex, 404, "text/plain", "no language pack category " + category);
        }
        long newest = 0;
        for (File f : packs) {
            newest = Math.max(newest, f.lastModified());
        }
        JsonObject res = new JsonObject();
        res.addProperty("_finalVersion", String.valueOf(newest));
        return sendJson(ex, res);
    }

    /** Banners of the asked type and language whose on/off times hold now, by display order. */
    private int banners(HttpExchange ex, Map<String, String> query) throws IOException {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : forLang(read("banners.json").getAsJsonArray(), query.get("lang"))) {
            JsonObject banner = e.getAsJsonObject();
            try {
                if (banner.get("bannerType").getAsString().equals(query.get("bannerType"))
                        && !now.before(fmt.parse(banner.get("onTime").getAsString()))
                        && now.before(fmt.parse(banner.get("offTime").getAsString()))) {
                    shown.add(banner);
                }
            } catch (ParseException pe) {
                throw new IllegalStateException("bad banner time in banners.json", pe);
            }
        }
        shown.sort(Comparator.comparingInt(b -> b.get("displayOrder").getAsInt()));
        JsonArray res = new JsonArray();
        shown.forEach(res::add);
        return sendJson(ex, res);
    }

    /** The entries whose "langs" list holds lang. */
    private static JsonArray forLang(JsonArray entries, String lang) {
        JsonArray res = new JsonArray();
        for (JsonElement e : entries) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("langs")) {
                if (l.getAsString().equals(lang)) {
                    res.add(e);
                    break;
                }
            }
        }
        return res;
    }

    private JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> res = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                res.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return res;
    }

    private static int sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            return send(ex, 404, "text/plain", "no such file: " + f.getName());
        }
        return send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    private static int sendJson(HttpExchange ex, JsonElement json) throws IOException {
        return send(ex, 200, "application/json; charset=utf-8", json.toString());
    }

    private static int send(HttpExchange ex, int code, String type, String body) throws IOException {
        return send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return code;
    }
}
