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
 *   .../my-page-menu-config/.../list.menus.json       my-page menu (mypage.json); in both, {appScheme} stands
 *                                                     for the app-script scheme the app's Constants give
 *   etc/designs/.../global/{lang}/.../footer.json     home footer links by language (footer.json)
 *   content/dam/...png                                the banners' images (dam/...)
 *   api/min/user                                      whether the request's session is logged in (Members)
 * The other calls are answered by the Api groups that the constructor lists, each in its own file.
 * HEAD is answered as GET without the body. Anything else is 404. Run by hand: main(port [,
 * maintenance page]), port 18080 by default; tests use start(port) and stop().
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

import kal.FlightInfo.common.Constants;

public class AirlineServer {
    public static final int DEFAULT_PORT = 18080;

    private static final Pattern LANG_VERSION = Pattern.compile("/services/i18n/version\\.json/([A-Za-z_]+)");
    private static final Pattern LANG_PACK = Pattern.compile("/services/i18n/bundle\\.json/([A-Za-z_]+)/([A-Za-z_-]+)\\.json");
    private static final Pattern IMAGE = Pattern.compile("/content/dam/((?:[\\w-]+/)*[\\w-]+\\.png)");
    private static final Pattern FOOTER = Pattern.compile("/etc/designs/[^/]+/global/([^/]+)/jcr:content/global/footer\\.json");

    private final File data;
    private final Members members;
    private final List<Api> apis = new ArrayList<>();
    private HttpServer server;
    private volatile String maintenancePage;
    private boolean verbose;

    public AirlineServer() {
        this(new File(System.getProperty("airline.data", "stubs/data/airline")));
    }

    public AirlineServer(File data) {
        this.data = data;
        try {
            members = new Members(data);
        } catch (IOException e) {
            throw new IllegalStateException("bad members.json", e);
        }
        // The Api groups, each in its own file, one line each.
        apis.add(new WebApi(this));
        apis.add(new MemberApi(this));
        apis.add(new TripApi(this));
        apis.add(new PushUserApi(this));
        apis.add(new SettingsApi(this));
        apis.add(new BookingApi(this));
        apis.add(new PersonalApi(this));
        apis.add(new WatchApi(this));
    }

    public Members getMembers() {
        return members;
    }

    File getData() {
        return data;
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
        Request r = new Request(ex);
        int code;
        try {
            code = route(r);
            for (int i = 0; code == 0 && i < apis.size(); i++) {
                code = apis.get(i).route(r);
            }
            if (code == 0) {
                code = r.send(404, "text/plain", "not served: " + r.method + " " + r.path);
            }
        } catch (RuntimeException e) {
            code = r.send(500, "text/plain", String.valueOf(e));
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    private int route(Request r) throws IOException {
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
            return 0;
        }
        String path = r.path;
        Map<String, String> query = r.query;
        Matcher m;
        switch (path) {
            case "/app/new-app-notice.json":
            case "/service/system.json":
            case "/service/system_test.json":
                return r.sendFile(new File(data, "notice.json"));
            case "/maintenance":
                String page = maintenancePage;
                if (page != null) {
                    r.ex.getResponseHeaders().set("Location", page);
                    return r.send(302, "text/plain", "");
                }
                return r.send(200, "text/plain", "in service");
            case "/app/version.json":
                return r.sendFile(new File(data, "version.json"));
            case "/app/notice-badge.json":
                return r.sendFile(new File(data, "badge.json"));
            case "/api/min/user":
                JsonObject session = new JsonObject();
                session.addProperty("authenticated", members.current(r) != null);
                return r.sendJson(session);
        }
        if ((m = LANG_VERSION.matcher(path)).matches()) {
            return langPackVersion(r, m.group(1));
        }
        if ((m = LANG_PACK.matcher(path)).matches()) {
            return r.sendFile(new File(data, "langpack/" + m.group(1) + "/" + m.group(2) + ".json"));
        }
        if (path.endsWith("/promotion-config/jcr:content/par/adminmain.banner.json")) {
            return banners(r, query);
        }
        if (path.endsWith("/alert-config/_jcr_content/par/list.alerts.json")) {
            JsonObject res = new JsonObject();
            res.add("alerts", forLang(read("alerts.json").getAsJsonArray(), query.get("lang")));
            return r.sendJson(res);
        }
        if (path.endsWith("/alert-config/tmpl/jcr:content/par/content_tmpl.html")) {
            for (JsonElement e : read("alerts.json").getAsJsonArray()) {
                JsonObject alert = e.getAsJsonObject();
                if (alert.get("nodeName").getAsString().equals(query.get("alertId"))) {
                    return r.send(200, "text/html; charset=utf-8", alert.get("content").getAsString());
                }
            }
            return r.send(404, "text/plain", "no such alert");
        }
        if (path.endsWith("/main-menu-config/_jcr_content/par/list.menus.json")) {
            return sendMenus(r, "menus.json");
        }
        if (path.endsWith("/my-page-menu-config/_jcr_content/par/list.menus.json")) {
            return sendMenus(r, "mypage.json");
        }
        if ((m = IMAGE.matcher(path)).matches()) {
            File image = new File(data, "dam/" + m.group(1));
            return image.isFile() ? r.send(200, "image/png", Files.readAllBytes(image.toPath())) : r.send(404, "text/plain", "no such image");
        }
        if ((m = FOOTER.matcher(path)).matches()) {
            JsonElement footer = read("footer.json").getAsJsonObject().get(m.group(1));
            return footer == null ? r.send(404, "text/plain", "no footer for " + m.group(1)) : r.sendJson(footer);
        }
        return 0;
    }

    /** A menu file, its app-script links in the scheme the app runs them by. */
    private int sendMenus(Request r, String name) throws IOException {
        String menus = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return r.send(200, "application/json; charset=utf-8", menus.replace("{appScheme}", Constants.APP_SCHEME));
    }

    /** The category's version is the change time of its newest pack file. */
    private int langPackVersion(Request r, String category) throws IOException {
        File[] packs = new File(data, "langpack/" + category).listFiles((d, n) -> n.endsWith(".json"));
        if (packs == null || packs.length == 0) {
            return r.send(404, "text/plain", "no language pack category " + category);
        }
        long newest = 0;
        for (File f : packs) {
            newest = Math.max(newest, f.lastModified());
        }
        JsonObject res = new JsonObject();
        res.addProperty("_finalVersion", String.valueOf(newest));
        return r.sendJson(res);
    }

    /** Banners of the asked type and language whose on/off times hold now, by display order. */
    private int banners(Request r, Map<String, String> query) throws IOException {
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
        return r.sendJson(res);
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

    JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }
}
