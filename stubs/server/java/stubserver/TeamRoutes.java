// Stand-in for the app's own backend (not available): teams, and a team's members and events as the login preloading reads them.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The framework layer's /teams/{teamId}/members and /teams/{teamId}/events?view=&page=, which
 * Session.login()'s cache preloader asks for (past, upcoming and unresponded pages of 50).
 * Only members of the team, and managers of its club, see them. Also the team form's options
 * (teams/new) and a team's create, get, update and delete.
 */
final class TeamRoutes {

    private TeamRoutes() {
    }

    static final int PAGE_SIZE = 50;

    /** Team fields the team form sets. */
    private static final String[] EDITABLE = {"name", "sport", "gender", "age_profile", "city", "country_code",
            "state_province", "timezone", "public_contact_info", "all_members_can_upload_photos",
            "teamtalk_posts_only_available_to_organisers"};

    static void register(StubServer server, Store store) {

        // The team form's options for a country given by name (URL-encoded by the app before
        // Retrofit encodes it again), else for the user's own country.
        server.api("GET", "teams/new", r -> {
            String name = r.query("country");
            for (int i = 0; i < 2 && name != null && (name.contains("+") || name.contains("%")); i++) {
                name = StubServer.decode(name);
            }
            ObjectNode country = name == null ? store.country(r.user().path("country_code").asText(null)) : null;
            for (ObjectNode row : store.table("countries")) {
                if (country == null && row.path("name").asText().equalsIgnoreCase(name)) country = row;
            }
            if (country == null) throw new ApiError(404, "Unknown country");
            String code = country.path("code").asText();
            boolean own = code.equalsIgnoreCase(r.user().path("country_code").asText());
            ObjectNode json = Store.MAPPER.createObjectNode();
            json.put("country_code", code);
            json.put("country_name", country.path("name").asText());
            json.put("user_id", r.userId());
            json.put("public_contact_info", true);
            json.put("can_upload_photos", true);
            json.set("age_profile_options", store.setting("team_form").path("us".equals(code) ? "age_profile_options_us" : "age_profile_options").deepCopy());
            json.put("default_city", own ? r.user().path("city").asText("") : "");
            json.put("default_state_province", own ? r.user().path("state_province").asText("") : "");
            json.set("state_options", country.path("states").deepCopy());
            json.put("state_province_label", country.path("state_province_label").asText(""));
            json.set("timezone_options", country.path("timezones").deepCopy());
            json.set("sports", store.setting("team_form").path("sports").deepCopy());
            return json;
        });

        // {"team": {...}, "team_admin": member}: a team of the user's own, whose organiser they
        // become, or with club_id a club team, made by a manager of the club, whose organiser is
        // the team admin (a club member by id, or a new member by name).
        server.api("POST", "teams", r -> {
            ObjectNode team = Store.MAPPER.createObjectNode();
            AccountRoutes.applyFields(store, team, r.body("team"), EDITABLE);
            requireFields(team);
            ObjectNode organiser = Store.MAPPER.createObjectNode();
            if (r.query("club_id") != null) {
                long clubId = r.queryInt("club_id");
                store.get("clubs", clubId, "Club");
                if (!isClubManager(store, r, clubId)) throw new ApiError(403, "Only a club manager can add a team.");
                team.put("club_id", clubId);
                JsonNode admin = r.body("team_admin");
                ObjectNode clubMember = admin.hasNonNull("id") ? store.find("members", admin.get("id").asLong()) : null;
                if (clubMember != null && clubMember.path("club_id").asLong(-1) == clubId && clubMember.hasNonNull("user_id")) {
                    organiser.put("user_id", clubMember.get("user_id").asLong());
                } else if (!admin.path("first_name").asText("").isBlank()) {
                    for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
                        if (!admin.path(field).asText("").isBlank()) organiser.put(field, admin.get(field).asText().trim());
                    }
                } else {
                    throw new ApiError(422, "Please choose the team admin.");
                }
            } else {
                organiser.put("user_id", r.userId());
            }
            team.put("total_sms_available", 0);
            team.put("subscribed_to_premium", 0);
            team.put("premium_ads_flag", 0);
            store.insert("teams", team);
            organiser.put("team_id", team.get("id").asLong());
            organiser.put("member_type", "organiser");
            organiser.put("status", organiser.has("user_id") ? "active" : "invited");
            organiser.put("permissions_mask", 254);
            ObjectNode permissions = organiser.putObject("permissions");
            for (String name : new String[]{"Team manager", "Gallery manager", "Document manager", "Payment manager"}) {
                permissions.put(name, true);
            }
            permissions.put("Club manager", false);
            organiser.putArray("group_ids");
            store.insert("members", organiser);
            r.status(201);
            return Views.team(store, team);
        });

        server.api("GET", "teams/{team_id}", r -> {
            ObjectNode team = store.get("teams", r.id("team_id"), "Team");
            actingMember(store, r, team);
            return Views.team(store, team);
        });

        // {"team": {...}}: the fields given replace the stored ones; a required one can't be blanked.
        server.api("PUT", "teams/{team_id}", r -> {
            ObjectNode team = managedTeam(store, r);
            ObjectNode updated = team.deepCopy();
            AccountRoutes.applyFields(store, updated, r.body("team"), EDITABLE);
            requireFields(updated);
            team.setAll(updated);
            return Views.team(store, team);
        });

        // Deletes the team with its members and events.
        server.api("DELETE", "teams/{team_id}", r -> {
            ObjectNode team = managedTeam(store, r);
            long id = team.path("id").asLong();
            store.table("teams").remove(team);
            store.deleteWhere("members", "team_id", id);
            store.deleteWhere("events", "team_id", id);
            return null;
        });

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

    /** A team needs its name, sport, age group and country. */
    private static void requireFields(ObjectNode team) {
        for (String field : new String[]{"name", "sport", "age_profile", "country_code"}) {
            if (!team.hasNonNull(field)) throw new ApiError(422, field.replace('_', ' ') + " can't be blank.");
        }
    }

    /** The team of the path, which the signed-in user organises or manages as a club manager. */
    private static ObjectNode managedTeam(Store store, Request r) {
        ObjectNode team = store.get("teams", r.id("team_id"), "Team");
        ObjectNode member = actingMember(store, r, team);
        if (member != null && !"organiser".equals(member.path("member_type").asText())
                && !member.path("permissions").path("Team manager").asBoolean()) {
            throw new ApiError(403, "Only the team's organiser can change the team.");
        }
        return team;
    }

    static boolean isClubManager(Store store, Request r, long clubId) {
        for (ObjectNode member : store.where("members", "club_id", clubId)) {
            if (member.path("user_id").asLong(-1) == r.userId() && !member.hasNonNull("team_id")
                    && member.path("permissions").path("Club manager").asBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The signed-in user's member in the team; null for a manager of the team's club who is not
     * in the team. Anyone else gets a 403.
     */
    static ObjectNode actingMember(Store store, Request r, ObjectNode team) {
        for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
            if (member.path("user_id").asLong(-1) == r.userId()) return member;
        }
        if (team.hasNonNull("club_id") && isClubManager(store, r, team.get("club_id").asLong())) return null;
        throw new ApiError(403, "You are not a member of this team.");
    }
}
