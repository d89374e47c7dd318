/*
 * Part of the airline server's stand-in (see AirlineServer): one request, with its method, path,
 * query, body and cookies, and the ways to answer it.
 */
package stubs.airlineserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final HttpExchange ex;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> cookies = new HashMap<>();
    public final byte[] body;

    Request(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        query = parseQuery(ex.getRequestURI().getRawQuery());
        body = ex.getRequestBody().readAllBytes();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public boolean is(String method, String path) {
        return this.method.equals(method) && this.path.equals(path);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body read as JSON; an empty object when there is none. */
    public JsonObject bodyJson() {
        String text = bodyText().trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    /** The body read as a form (name=value&...). */
    public Map<String, String> form() {
        return parseQuery(bodyText());
    }

    public int sendFile(File f) throws IOException {
        if (!f.isFile()) {
            return send(404, "text/plain", "no such file: " + f.getName());
        }
        return send(200, "application/json; charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    public int sendJson(JsonElement json) throws IOException {
        return send(200, "application/json; charset=utf-8", json.toString());
    }

    public int send(int code, String type, String body) throws IOException {
        return send(code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the answer; a HEAD request gets its headers alone. */
    public int send(int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(method);
        if (head && bytes.length > 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
        return code;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> res = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                res.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return res;
    }
}
