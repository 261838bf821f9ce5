// Stand-in for the app's own backend (not available): the JSON shapes of users, members, teams and clubs.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Comparator;
import java.util.List;

/**
 * Builds the JSON the app's models read from the stored records, with the derived fields
 * (full names, country names, counts, flags) worked out from the data each time.
 */
public final class Views {

    private Views() {
    }

    /** Fields a user record keeps and sends as they are. The password is never sent. */
    static final String[] USER_FIELDS = {"id", "first_name", "last_name", "email", "phone", "city",
            "state_province", "country_code", "gender", "birth_year", "status", "private_contact_info",
            "email_campaign_opted_out", "member_since_at", "last_login_at", "fee", "currency_symbol", "merchant_account"};

    /** The user as the app's User model reads it; the token only for the user's own account. */
    public static ObjectNode user(Store store, ObjectNode user, boolean own) {
        ObjectNode json = Store.MAPPER.createObjectNode();
        for (String field : USER_FIELDS) {
            if (user.hasNonNull(field)) json.set(field, user.get(field));
        }
        json.put("full_name", fullName(user));
        ObjectNode country = store.country(user.path("country_code").asText(null));
        if (country != null) {
            json.put("country", country.path("name").asText());
            json.put("sms_supported_country", country.path("supports_sms").asBoolean());
            json.put("currency_symbol", store.setting("currency_symbols").path(country.path("code").asText().toLowerCase()).asText());
        }
        long id = user.path("id").asLong();
        int teams = 0, clubs = 0;
        boolean organiser = false;
        StringBuilder organised = new StringBuilder();
        for (ObjectNode member : store.where("members", "user_id", id)) {
            if (member.hasNonNull("team_id")) {
                teams++;
                if ("organiser".equals(member.path("member_type").asText())) {
                    organiser = true;
                    ObjectNode team = store.find("teams", member.path("team_id").asLong());
                    organised.append(organised.length() > 0 ? ", " : "").append(team == null ? "" : team.path("name").asText());
                }
            } else if (member.hasNonNull("club_id")) {
                clubs++;
            }
        }
        json.put("has_membership", teams > 0);
        json.put("has_club_membership", clubs > 0);
        json.put("membership_count", teams);
        json.put("has_account_team_admin", organiser);
        if (organiser) {
            json.put("account_team_admin_msg", "You organise " + organised + ". Deleting your account removes you from "
                    + (organised.indexOf(",") > 0 ? "these teams" : "this team") + " and its members lose their organiser.");
        }
        PaymentRoutes.addUserFields(store, user, json);
        if (own) json.put("single_access_token", store.tokenFor(user));
        return json;
    }

    static String fullName(JsonNode person) {
        return (person.path("first_name").asText("") + " " + person.path("last_name").asText("")).trim();
    }

    /**
     * A member as the app's Member model reads it. A member that belongs to a user takes its
     * name and contact details from the user; its id is also sent as member_id. A team's member
     * also gets the rights that the team gives all its members.
     */
    public static ObjectNode member(Store store, ObjectNode member) {
        ObjectNode json = member.deepCopy();
        json.put("member_id", member.path("id").asLong());
        ObjectNode user = member.hasNonNull("user_id") ? store.find("users", member.get("user_id").asLong()) : null;
        if (user != null) {
            for (String field : new String[]{"first_name", "last_name", "email", "phone", "gender"}) {
                if (!json.hasNonNull(field) && user.hasNonNull(field)) json.set(field, user.get(field));
            }
        }
        json.put("full_name", fullName(json));
        ObjectNode team = member.hasNonNull("team_id") ? store.find("teams", member.get("team_id").asLong()) : null;
        if (team != null) {
            // What the team lets every member do: post in team talk (128) and add photos (4).
            int mask = json.path("permissions_mask").asInt();
            if (!team.path("teamtalk_posts_only_available_to_organisers").asBoolean()) mask |= 128;
            if (team.path("all_members_can_upload_photos").asBoolean()) mask |= 4;
            json.put("permissions_mask", mask);
        }
        return json;
    }

    /** A team membership: the member with its team. */
    public static ObjectNode teamMembership(Store store, ObjectNode member) {
        ObjectNode json = member(store, member);
        json.set("team", team(store, store.get("teams", member.path("team_id").asLong(), "Team")));
        return json;
    }

    /**
     * A club membership: the member with its club and the club's teams it can open (all of them
     * for a club manager, else those the user is a member of).
     */
    public static ObjectNode clubMembership(Store store, ObjectNode member) {
        ObjectNode json = member(store, member);
        long clubId = member.path("club_id").asLong();
        json.set("club", club(store, store.get("clubs", clubId, "Club")));
        boolean manager = member.path("permissions").path("Club manager").asBoolean();
        ArrayNode teams = json.putArray("teams");
        for (ObjectNode team : store.where("teams", "club_id", clubId)) {
            boolean inTeam = false;
            for (ObjectNode m : store.where("members", "team_id", team.path("id").asLong())) {
                inTeam |= m.path("user_id").asLong(-1) == member.path("user_id").asLong(-2);
            }
            if (manager || inTeam) teams.add(teamShortInfo(team));
        }
        return json;
    }

    public static ObjectNode team(Store store, ObjectNode team) {
        ObjectNode json = team.deepCopy();
        addCountry(store, json);
        for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
            if ("organiser".equals(member.path("member_type").asText())) {
                json.put("organiser_member_id", member.path("id").asLong());
            }
        }
        json.set("future_events", futureEvents(store, team.path("id").asLong()));
        if (team.hasNonNull("club_id")) json.set("custom_team_group_id", team.get("id"));
        if (!json.has("member_group_options")) {
            // A team without groups of its own has the system groups.
            ObjectNode groups = json.putObject("member_group_options");
            groups.putObject("system_groups").put("1", "Organisers").put("3", "Players");
            groups.putObject("custom_groups");
            groups.putObject("custom_team_groups");
        }
        return json;
    }

    /** The team's events still to come, soonest first, as a payment links them: id, title, starts_at. */
    public static ArrayNode futureEvents(Store store, long teamId) {
        ArrayNode json = Store.MAPPER.createArrayNode();
        store.where("events", "team_id", teamId).stream().filter(e -> e.path("starts_at").asLong() > Store.now())
                .sorted(Comparator.comparingLong(e -> e.path("starts_at").asLong()))
                .forEach(e -> json.addObject().put("id", e.path("id").asLong()).put("title", e.path("title").asText())
                        .put("starts_at", e.path("starts_at").asText()));
        return json;
    }

    public static ObjectNode teamShortInfo(ObjectNode team) {
        ObjectNode json = Store.MAPPER.createObjectNode();
        for (String field : new String[]{"id", "name", "crest_file_name", "custom_team_group_id", "age_profile", "country_code"}) {
            if (team.hasNonNull(field)) json.set(field, team.get(field));
        }
        // A club team is a group of its club's members, under the team's id.
        if (team.hasNonNull("club_id")) json.set("custom_team_group_id", team.get("id"));
        return json;
    }

    public static ObjectNode club(Store store, ObjectNode club) {
        ObjectNode json = club.deepCopy();
        addCountry(store, json);
        json.put("number_of_teams", store.where("teams", "club_id", club.path("id").asLong()).size());
        ObjectNode teamGroups = json.withObject("/member_group_options").putObject("custom_team_groups");
        for (ObjectNode team : store.where("teams", "club_id", club.path("id").asLong())) teamGroups.set(team.path("id").asText(), team.get("name"));
        return json;
    }

    private static void addCountry(Store store, ObjectNode json) {
        ObjectNode country = store.country(json.path("country_code").asText(null));
        if (country != null) {
            json.put("country", country.path("name").asText());
            json.put("sms_supported_country", country.path("supports_sms").asBoolean());
        }
    }

    /** Members sorted by last then first name, as lists show them. */
    static void sortByName(List<ObjectNode> members) {
        members.sort(Comparator.comparing((ObjectNode m) -> m.path("last_name").asText("").toLowerCase())
                .thenComparing(m -> m.path("first_name").asText("").toLowerCase()));
    }
}
