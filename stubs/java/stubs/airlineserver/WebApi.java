/*
 * Part of the airline server's stand-in (see AirlineServer): the web side's files. GET of a path
 * answers the file of that path under stubs/data/airline/web (pages, the offline versions list and
 * files, the urgent notice per language, app/urgent-notice/{lang}.json); app/last-modified answers
 * the newest change time of those files as its Last-Modified header; app/offline/data/{seq} the
 * offline boarding passes of a sequence (web/app/offline/data/{seq}.json) until
 * app/offline/data/del/{seq} deletes them.
 */
package stubs.airlineserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class WebApi implements Api {
    private static final String DATA = "/app/offline/data/";
    private final File web;
    private final Set<String> deleted = ConcurrentHashMap.newKeySet();

    public WebApi(AirlineServer server) {
        web = new File(server.getData(), "web");
    }

    @Override
    public int route(Request r) throws IOException {
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method) || r.path.contains("..")) {
            return 0;
        }
        if (r.path.equals("/app/last-modified")) {
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            try (Stream<java.nio.file.Path> files = Files.walk(web.toPath())) {
                long newest = files.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
                r.ex.getResponseHeaders().set("Last-Modified", http.format(new Date(newest)));
            }
            return r.send(200, "text/plain", "");
        }
        if (r.path.startsWith(DATA + "del/")) {
            deleted.add(r.path.substring(DATA.length() + 4));
            return r.send(200, "application/json", "{\"result\":\"S\"}");
        }
        if (r.path.startsWith(DATA)) {
            String seq = r.path.substring(DATA.length());
            return deleted.contains(seq) ? r.send(404, "text/plain", "deleted") : r.sendFile(new File(web, DATA + seq + ".json"));
        }
        File f = new File(web, r.path);
        if (!f.isFile()) {
            return 0;
        }
        String name = f.getName();
        String type = name.endsWith(".html") ? "text/html" : name.endsWith(".js") ? "application/javascript" : "application/json";
        return r.send(200, type + "; charset=utf-8", Files.readAllBytes(f.toPath()));
    }
}
