/*
 * Part of the airline server's stand-in (see AirlineServer): the personal home of a logged-in member.
 *   POST interactService/               command START_SESSION (opens the member's offer session),
 *                                       GET_OFFERS (offers.json: those of the asked placement, go_ip_name,
 *                                       for the session member's tier and the asked language), POST_EVENT
 *                                       (records the event; an "accept" of an offer with a coupon
 *                                       promotion issues that coupon and answers it, result "S")
 *   GET  api/psn/set/history            the member's recorded offer events
 *   GET  api/booking/coupon/list        the member's coupons (coupons.json "issued", then those issued here)
 *   GET  api/booking/coupon/detail      one of them, by couponNumber
 *   POST api/coupon/triggerCouponIssue  issues the promotion's coupon to the member (once per promotion)
 * Relative offer image paths are answered as URLs on the host the request was sent to.
 */
package stubs.airlineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PersonalApi implements Api {
    private final AirlineServer server;
    private final Members members;
    private final JsonObject promotions;
    private final List<JsonObject> issued = new ArrayList<>();
    private final Map<String, JsonArray> history = new ConcurrentHashMap<>();

    public PersonalApi(AirlineServer server) {
        this.server = server;
        members = server.getMembers();
        try {
            JsonObject coupons = new File(server.getData(), "coupons.json").isFile() ? server.read("coupons.json").getAsJsonObject()
                    : new JsonParser().parse("{\"promotions\": {}, \"issued\": []}").getAsJsonObject();
            promotions = coupons.getAsJsonObject("promotions");
            coupons.getAsJsonArray("issued").forEach(c -> issued.add(c.getAsJsonObject()));
        } catch (IOException e) {
            throw new IllegalStateException("bad coupons.json", e);
        }
    }

    @Override
    public int route(Request r) throws IOException {
        JsonObject member = members.current(r);
        if (r.is("POST", "/interactService/")) {
            return interact(r, r.bodyJson(), member);
        }
        boolean ours = r.is("GET", "/api/psn/set/history") || r.is("GET", "/api/booking/coupon/list")
                || r.is("GET", "/api/booking/coupon/detail") || r.is("POST", "/api/coupon/triggerCouponIssue");
        if (!ours) {
            return 0;
        }
        if (member == null) {
            return MemberApi.error(r, 401, "401", "Not logged in");
        }
        String number = member.get("skypassNumber").getAsString();
        switch (r.path) {
            case "/api/psn/set/history":
                return r.sendJson(history.getOrDefault(number, new JsonArray()));
            case "/api/booking/coupon/list":
                JsonArray list = new JsonArray();
                synchronized (issued) {
                    for (JsonObject c : issued) {
                        if (number.equals(c.get("skypassNumber").getAsString())) {
                            list.add(promotion(c));
                        }
                    }
                }
                return r.sendJson(list);
            case "/api/booking/coupon/detail":
                synchronized (issued) {
                    for (JsonObject c : issued) {
                        if (number.equals(c.get("skypassNumber").getAsString()) && c.get("couponNumber").getAsString().equals(r.query.get("couponNumber"))) {
                            return r.sendJson(detail(c));
                        }
                    }
                }
                return MemberApi.error(r, 404, "404", "No such coupon");
            default:
                JsonObject req = r.bodyJson();
                if (!number.equals(MemberApi.str(req, "skypassMemberNumber")) || !promotions.has(MemberApi.str(req, "promotionId"))) {
                    return MemberApi.error(r, 400, "400", "Coupon not issued");
                }
                return r.sendJson(detail(issue(number, req.get("promotionId").getAsString())));
        }
    }

    private int interact(Request r, JsonObject req, JsonObject member) throws IOException {
        String command = String.valueOf(MemberApi.str(req, "command"));
        String number = member == null ? "" : member.get("skypassNumber").getAsString();
        JsonObject res = new JsonObject();
        JsonArray offers = new JsonArray();
        if ("START_SESSION".equals(command) || "POST_EVENT".equals(command)) {
            JsonObject event = req.deepCopy();
            event.addProperty("time", System.currentTimeMillis());
            history.computeIfAbsent(number, n -> new JsonArray()).add(event);
        }
        if ("GET_OFFERS".equals(command)) {
            String tier = member == null ? "" : member.get("skypassTier").getAsString();
            for (JsonElement e : server.read("offers.json").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("placement").getAsString().equals(MemberApi.str(req, "go_ip_name")) && has(o, "tiers", tier) && has(o, "langs", MemberApi.str(req, "lang"))) {
                    JsonObject offer = o.getAsJsonObject("offer");
                    String image = offer.get("BackgroundURL_M").getAsString();
                    if (image.startsWith("/")) {
                        offer.addProperty("BackgroundURL_M", "http://" + r.header("Host") + image);
                    }
                    offers.add(offer);
                }
            }
        } else if ("POST_EVENT".equals(command) && "accept".equals(MemberApi.str(req, "event")) && member != null) {
            JsonObject offer = offer(MemberApi.str(req, "offercode"));
            if (offer != null && offer.has("CpnMasterCd")) {
                return r.sendJson(detail(issue(number, offer.get("CpnMasterCd").getAsString())));
            }
        } else if (!"START_SESSION".equals(command) && !"POST_EVENT".equals(command)) {
            return MemberApi.error(r, 400, "400", "Unknown command " + command);
        }
        res.addProperty("result", "POST_EVENT".equals(command) ? "N" : "S");
        res.addProperty("offerCount", offers.size());
        res.add("offers", offers);
        return r.sendJson(res);
    }

    private JsonObject offer(String code) throws IOException {
        for (JsonElement e : server.read("offers.json").getAsJsonArray()) {
            JsonObject offer = e.getAsJsonObject().getAsJsonObject("offer");
            if (has(offer, "code", code)) {
                return offer;
            }
        }
        return null;
    }

    /** The member's coupon of the promotion, issued now if the member has none yet. */
    private JsonObject issue(String number, String promotionId) {
        synchronized (issued) {
            for (JsonObject c : issued) {
                if (number.equals(c.get("skypassNumber").getAsString()) && promotionId.equals(c.get("promotionId").getAsString())) {
                    return c;
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("skypassNumber", number);
            c.addProperty("promotionId", promotionId);
            c.addProperty("couponNumber", String.format("MCP%07d", issued.size() + 1));
            c.addProperty("useCount", 0);
            issued.add(c);
            return c;
        }
    }

    private JsonObject detail(JsonObject coupon) {
        JsonObject res = promotions.getAsJsonObject(coupon.get("promotionId").getAsString()).deepCopy();
        coupon.entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        res.addProperty("result", "S");
        return res;
    }

    /** The coupon as the promotion list shows it: uses left, active from its start, expired after its end. */
    private JsonObject promotion(JsonObject coupon) {
        JsonObject p = detail(coupon);
        String today = LocalDate.now().toString();
        int left = p.get("maxUseCount").getAsInt() - p.get("useCount").getAsInt();
        p.addProperty("status", left > 0 ? "Y" : "N");
        p.addProperty("active", p.get("validStart").getAsString().compareTo(today) <= 0);
        p.addProperty("expired", p.get("validEnd").getAsString().compareTo(today) < 0);
        return p;
    }

    private static boolean has(JsonObject o, String list, String value) {
        for (JsonElement e : o.getAsJsonArray(list)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
