// Stand-in for the app's own backend (not available): a team's members and events as the login preloading reads them.
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The framework layer's /teams/{teamId}/members and /teams/{teamId}/events?view=&page=, which
 * Session.login()'s cache preloader asks for (past, upcoming and unresponded pages of 50).
 * Only members of the team, and managers of its club, see them.
 */
final class TeamRoutes {

    private TeamRoutes() {
    }

    static final int PAGE_SIZE = 50;

    static void register(StubServer server, Store store) {

        server.framework("GET", "/teams/{teamId}/members", r -> {
            ObjectNode team = store.get("teams", r.id("teamId"), "Team");
            ObjectNode viewer = actingMember(store, r, team);
            List<ObjectNode> members = new ArrayList<>();
            for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                members.add(MembersRoutes.view(store, viewer, member));
            }
            Views.sortByName(members);
            return Store.MAPPER.createArrayNode().addAll(members);
        });

        // view: past (newest first), upcoming (soonest first), or unresponded (upcoming, not
        // cancelled, with no answer from the acting member in the event's "responses").
        server.framework("GET", "/teams/{teamId}/events", r -> {
            ObjectNode team = store.get("teams", r.id("teamId"), "Team");
            ObjectNode member = actingMember(store, r, team);
            String view = r.query("view") == null ? "upcoming" : r.query("view");
            String memberKey = member == null ? "" : member.path("id").asText();
            long now = Store.now();
            List<ObjectNode> events = new ArrayList<>();
            for (ObjectNode event : store.where("events", "team_id", team.path("id").asLong())) {
                boolean past = event.path("starts_at").asLong() < now;
                boolean answered = event.path("responses").has(memberKey);
                boolean wanted;
                switch (view) {
                    case "past": wanted = past; break;
                    case "upcoming": wanted = !past; break;
                    case "unresponded": wanted = !past && !answered && !event.path("cancelled").asBoolean(); break;
                    default: throw new ApiError(400, "Unknown view " + view);
                }
                if (!wanted) continue;
                ObjectNode json = event.deepCopy();
                json.remove("responses");
                json.put("past", past);
                json.put("notification_status", answered ? event.path("responses").path(memberKey).asText() : "sent");
                events.add(json);
            }
            Comparator<ObjectNode> byStart = Comparator.comparingLong(e -> e.path("starts_at").asLong());
            events.sort("past".equals(view) ? byStart.reversed() : byStart);
            int page = r.queryInt("page") == null ? 1 : Math.max(1, r.queryInt("page"));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(events.size(), page * PAGE_SIZE); i++) {
                json.add(events.get(i));
            }
            return json;
        });
    }

    /**
     * The signed-in user's member in the team; null for a manager of the team's club who is not
     * in the team. Anyone else gets a 403.
     */
    static ObjectNode actingMember(Store store, Request r, ObjectNode team) {
        for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
            if (member.path("user_id").asLong(-1) == r.userId()) return member;
        }
        if (team.hasNonNull("club_id")) {
            for (ObjectNode member : store.where("members", "club_id", team.get("club_id").asLong())) {
                if (member.path("user_id").asLong(-1) == r.userId() && !member.hasNonNull("team_id")
                        && member.path("permissions").path("Club manager").asBoolean()) {
                    return null;
                }
            }
        }
        throw new ApiError(403, "You are not a member of this team.");
    }
}
