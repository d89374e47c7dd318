/*
 * Part of the airline server's stand-in (see AirlineServer): the booking gate's calls, answered
 * from booking.json (regions, airports, airport alerts, discount rules):
 *   .../par.listairports.json/all/all/{pack}.json     the airports, named in the pack's language;
 *                                                     each has its region for revenue and award
 *   .../list.checkmsg.json/{type}/from/{dep}/to/{arr}/lang/{lang}.json
 *                                                     the route's alerts for the booking type, in
 *                                                     the language, that are on today
 *   api/fly/from/{dep}/to/{arr}/on/{MM-dd}/discounts  the discount codes per traveller type of the
 *                                                     rules whose origin and destination (airport,
 *                                                     country code or *) and booking type match
 *   api/skypass/companions                            the logged-in member and the family members
 *                                                     who may fly on their award (companions by
 *                                                     membership number); 401 without a session
 */
package stubs.airlineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingApi implements Api {
    private static final Pattern AIRPORTS = Pattern.compile("/.*/airport-config/_jcr_content/par\\.listairports\\.json/all/all/([\\w-]+)\\.json");
    private static final Pattern ALERTS = Pattern.compile("/.*/list\\.checkmsg\\.json/(\\w+)/from/(\\w+)/to/(\\w+)/lang/([\\w-]+)\\.json");
    private static final Pattern DISCOUNTS = Pattern.compile("/api/fly/from/(\\w+)/to/(\\w+)/on/[\\d-]+/discounts");
    private static final String[] TRAVELLER_TYPES = {"ADULT", "CHILD", "INFANT"};

    private final AirlineServer server;

    public BookingApi(AirlineServer server) {
        this.server = server;
    }

    @Override
    public int route(Request r) throws IOException {
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
            return 0;
        }
        Matcher m;
        if ((m = AIRPORTS.matcher(r.path)).matches()) {
            return airports(r, m.group(1));
        }
        if ((m = ALERTS.matcher(r.path)).matches()) {
            return alerts(r, m.group(1), m.group(2), m.group(3), m.group(4));
        }
        if ((m = DISCOUNTS.matcher(r.path)).matches()) {
            return discounts(r, m.group(1), m.group(2));
        }
        if ("/api/skypass/companions".equals(r.path)) {
            return companions(r);
        }
        return 0;
    }

    private JsonObject data() throws IOException {
        return server.read("booking.json").getAsJsonObject();
    }

    private int airports(Request r, String pack) throws IOException {
        JsonObject data = data();
        JsonArray res = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("airports")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            JsonElement name = a.remove("names").getAsJsonObject().get(pack);
            if (name == null) {
                return r.send(404, "text/plain", "no airport names in pack " + pack);
            }
            a.add("name", name);
            String regionKey = a.remove("region").getAsString();
            JsonObject region = data.getAsJsonObject("regions").getAsJsonObject(regionKey);
            JsonObject type = new JsonObject();
            type.addProperty("code", regionKey);
            type.add("name", region.get(pack));
            type.add("regionCode", region.get("regionCode"));
            type.addProperty("domestic", a.remove("domestic").getAsString());
            a.add("revenue", type);
            a.add("award", type);
            a.addProperty("departure", true);
            a.addProperty("arrival", true);
            a.add("awardOnline", a.get("online"));
            res.add(a);
        }
        return r.sendJson(res);
    }

    private int alerts(Request r, String bookingType, String from, String to, String lang) throws IOException {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            JsonElement text = a.getAsJsonObject("messages").get(lang);
            if (a.get("bookingTypes").getAsJsonArray().contains(new JsonPrimitive(bookingType))
                    && from.equals(a.get("from").getAsString()) && to.equals(a.get("to").getAsString()) && text != null
                    && a.get("effectiveDate").getAsString().compareTo(today) <= 0 && a.get("terminationDate").getAsString().compareTo(today) >= 0) {
                JsonObject msg = a.deepCopy();
                msg.remove("messages");
                msg.add("message", text);
                list.add(msg);
            }
        }
        JsonObject res = new JsonObject();
        res.add("messageList", list);
        return r.sendJson(res);
    }

    private int discounts(Request r, String dep, String arr) throws IOException {
        JsonObject data = data();
        JsonObject res = new JsonObject();
        for (String type : TRAVELLER_TYPES) {
            res.add(type, new JsonArray());
        }
        for (JsonElement e : data.getAsJsonArray("discounts")) {
            JsonObject rule = e.getAsJsonObject();
            if (at(data, dep, rule.get("origin").getAsString()) && at(data, arr, rule.get("destination").getAsString())
                    && rule.get("bookingType").getAsString().equals(r.query.get("bookingType"))) {
                for (String type : TRAVELLER_TYPES) {
                    for (JsonElement code : rule.has(type) ? rule.getAsJsonArray(type) : new JsonArray()) {
                        if (!res.getAsJsonArray(type).contains(code)) {
                            res.getAsJsonArray(type).add(code);
                        }
                    }
                }
            }
        }
        return r.sendJson(res);
    }

    private int companions(Request r) throws IOException {
        JsonObject member = server.getMembers().current(r);
        if (member == null) {
            return r.send(401, "application/json; charset=utf-8", "{\"code\":\"401\",\"message\":\"not logged in\"}");
        }
        JsonObject user = member.deepCopy();
        user.remove("password");
        JsonElement family = data().getAsJsonObject("companions").get(member.get("skypassNumber").getAsString());
        JsonObject res = new JsonObject();
        res.add("user", user);
        res.add("family", family == null ? new JsonArray() : family);
        return r.sendJson(res);
    }

    /** Whether the airport is the place a rule names: the airport itself, its country code, or "*". */
    private static boolean at(JsonObject data, String airport, String place) {
        if ("*".equals(place) || airport.equals(place)) {
            return true;
        }
        for (JsonElement e : data.getAsJsonArray("airports")) {
            JsonObject a = e.getAsJsonObject();
            if (airport.equals(a.get("code").getAsString())) {
                return place.equals(a.getAsJsonObject("country").get("countryCode").getAsString());
            }
        }
        return false;
    }
}
