/*
 * Part of the airline server's stand-in (see AirlineServer): the member overview the watch companion
 * asks for, api/skypass/profile/memberOverviewLevelInfoNew/{encodedS}: the membership number, tier and
 * the tier's end date (effectiveTo) of the member that encodedS names (members.json), else 404.
 */
package stubs.airlineserver;

import com.google.gson.JsonObject;

import java.io.IOException;

public class WatchApi implements Api {
    private static final String OVERVIEW = "/api/skypass/profile/memberOverviewLevelInfoNew/";

    private final AirlineServer server;

    public WatchApi(AirlineServer server) {
        this.server = server;
    }

    @Override
    public int route(Request r) throws IOException {
        if (!"GET".equals(r.method) || !r.path.startsWith(OVERVIEW)) {
            return 0;
        }
        JsonObject member = server.getMembers().find("encodedS", r.path.substring(OVERVIEW.length()));
        if (member == null) {
            return r.send(404, "text/plain", "no such member");
        }
        JsonObject res = new JsonObject();
        res.add("skypassMemberNumber", member.get("skypassNumber"));
        res.add("membershipLevel", member.get("skypassTier"));
        res.add("effectiveTo", member.get("effectiveTo"));
        return r.sendJson(res);
    }
}
