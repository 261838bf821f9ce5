// Stand-in for the app's own backend (not available): events, their invitations (notifications), lineups and player votes.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * events (lists by view and type, one event, create, update, delete, cancel), notifications (an
 * event's invitations: list by filter, accept, decline, move between lineup "team", squad
 * "available_squad" and standby "alternates", SMS toggles, send one, resend, send all now or
 * later) and votes/create (player of the game). Events belong to a team (team_id) or to a club
 * (club_id alone); the query's team_id, else club_id, says which. An event's invitations are made
 * for the members of its team or club when it is first used: one row a member, in the
 * notifications table, with its place ("team", "available_squad", "alternates"), status
 * (unsent, sent, accepted, declined) and SMS choice. A seeded event's "responses" (member id ->
 * status) start its invitations as sent and in the lineup, and answers are written back there.
 * SMS texts are the team's total_sms_available; sending an invitation by SMS uses one.
 */
final class EventRoutes {

    private EventRoutes() {
    }

    /** Fields of an event that the event form sets. */
    private static final String[] EVENT_FIELDS = {"title", "event_type", "venue", "address", "place_id", "lat", "lng",
            "starts_at", "meets_at", "meet_location", "has_meetup", "opponent", "opponent_email", "opponent_phone",
            "send_opponent_game_notification", "poll_disabled", "description", "game_description",
            "non_game_description", "boolean_reminder_email_cancellation_at", "custom_team_group_id"};

    private static final String LINEUP = "team", SQUAD = "available_squad", STANDBY = "alternates";

    /** Where a request acts: a team, or a club's own events; and the signed-in user's member there. */
    private static final class Scope {
        ObjectNode team;
        ObjectNode club;
        ObjectNode member;

        boolean canEdit() {
            return member == null || (member.path("permissions_mask").asInt() & 32) == 32;
        }

        boolean holds(ObjectNode event) {
            return team != null ? event.path("team_id").asLong(-1) == team.path("id").asLong()
                    : !event.hasNonNull("team_id") && event.path("club_id").asLong(-1) == club.path("id").asLong();
        }
    }

    static void register(StubServer server, Store store) {

        // view: all, upcoming (soonest first), past (newest first) or unresponded (upcoming, open,
        // sent to the user and not answered); type "Game" lists a club's or team's games.
        server.api("GET", "events", r -> {
            Scope scope = scope(store, r);
            String view = r.query("view") == null ? "all" : r.query("view");
            boolean games = "game".equalsIgnoreCase(r.query("type"));
            long now = Store.now();
            List<ObjectNode> events = new ArrayList<>();
            for (ObjectNode event : store.table("events")) {
                boolean clubGame = games && scope.team == null && event.hasNonNull("team_id")
                        && store.find("teams", event.get("team_id").asLong()) != null
                        && store.find("teams", event.get("team_id").asLong()).path("club_id").asLong(-1) == scope.club.path("id").asLong();
                if (!scope.holds(event) && !clubGame) continue;
                if (games && !"game".equalsIgnoreCase(event.path("event_type").asText())) continue;
                ObjectNode json = view(store, scope, event);
                boolean past = json.path("past").asBoolean();
                boolean wanted;
                switch (view) {
                    case "all": wanted = true; break;
                    case "past": wanted = past; break;
                    case "upcoming": wanted = !past; break;
                    case "unresponded": wanted = !past && !event.path("cancelled").asBoolean()
                            && "sent".equals(json.path("notification_status").asText()); break;
                    default: throw new ApiError(400, "Unknown view " + view);
                }
                if (wanted) events.add(json);
            }
            Comparator<ObjectNode> byStart = Comparator.comparingLong(e -> e.path("starts_at").asLong());
            events.sort("past".equals(view) ? byStart.reversed() : byStart);
            int page = r.queryInt("page") == null ? 1 : Math.max(1, r.queryInt("page"));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (int i = (page - 1) * TeamRoutes.PAGE_SIZE; i < Math.min(events.size(), page * TeamRoutes.PAGE_SIZE); i++) {
                json.add(events.get(i));
            }
            return json;
        });

        server.api("GET", "events/{event_id}", r -> {
            Scope scope = scope(store, r);
            return view(store, scope, event(store, scope, r.id("event_id")));
        });

        // {"event": {...}}; recurring_count n stores n weekly events, at the same local time in the
        // team's (or club's) time zone. Venue and start are required.
        server.api("POST", "events", r -> {
            Scope scope = editor(store, r);
            JsonNode given = r.body("event");
            ZoneId zone = ZoneId.of((scope.team != null ? scope.team : scope.club).path("timezone_name").asText("UTC"));
            int weeks = Math.max(1, given.path("recurring_count").asInt(1));
            ObjectNode first = null;
            for (int week = 0; week < weeks; week++) {
                ObjectNode event = Store.MAPPER.createObjectNode();
                if (scope.team != null) event.put("team_id", scope.team.path("id").asLong());
                else event.put("club_id", scope.club.path("id").asLong());
                if (r.queryInt("group_id") != null) event.put("group_id", r.queryInt("group_id"));
                fill(event, given);
                event.put("starts_at", weeksLater(event.path("starts_at").asLong(), week, zone));
                if (event.hasNonNull("meets_at")) {
                    event.put("meets_at", weeksLater(event.path("meets_at").asLong(), week, zone));
                }
                event.put("recurring_count", weeks);
                store.insert("events", event);
                if (first == null) first = event;
            }
            return view(store, scope, first);
        });

        server.api("PUT", "events/{event_id}", r -> {
            Scope scope = editor(store, r);
            ObjectNode event = event(store, scope, r.id("event_id"));
            fill(event, r.body("event"));
            return view(store, scope, event);
        });

        server.api("DELETE", "events/{event_id}", r -> {
            Scope scope = editor(store, r);
            ObjectNode event = event(store, scope, r.id("event_id"));
            if (sent(event)) throw new ApiError(422, "Invitations have gone out: cancel the event instead.");
            store.table("events").remove(event);
            store.deleteWhere("notifications", "event_id", event.path("id").asLong());
            return null;
        });

        // part event[cancellation_reason] -> {cancellation_reason}
        server.api("PUT", "events/{event_id}/cancel", r -> {
            Scope scope = editor(store, r);
            ObjectNode event = event(store, scope, r.id("event_id"));
            event.put("cancelled", true);
            event.put("cancellation_reason", part(r, "event[cancellation_reason]") == null ? "" : part(r, "event[cancellation_reason]"));
            ObjectNode json = Store.MAPPER.createObjectNode();
            json.put("cancellation_reason", event.path("cancellation_reason").asText());
            return json;
        });

        // filter: lineup, standby, or primary_and_squad_and_standby (everyone).
        server.api("GET", "notifications", r -> {
            Scope scope = scope(store, r);
            ObjectNode event = event(store, scope, queryId(r, "event_id"));
            String filter = r.query("filter") == null ? "primary_and_squad_and_standby" : r.query("filter");
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode n : invitations(store, event)) {
                String place = n.path("place").asText();
                boolean wanted = "lineup".equals(filter) ? LINEUP.equals(place)
                        : "standby".equals(filter) ? STANDBY.equals(place) : true;
                if (wanted) list.add(notification(store, scope, event, n));
            }
            list.sort(Comparator.comparing(n -> n.path("full_name").asText().toLowerCase()));
            return Store.MAPPER.createArrayNode().addAll(list);
        });

        // The invited member (or an editor for them) accepts; meetup: they go to the meet-up.
        server.api("PUT", "notifications/{notification_id}/accept", r -> answer(store, r, "accepted"));

        // part reason
        server.api("PUT", "notifications/{notification_id}/decline", r -> answer(store, r, "declined"));

        // part to; part filter (the invitations at that place) or group (a member group, 0 all).
        server.api("POST", "notifications/move_all", r -> {
            Scope scope = editor(store, r);
            ObjectNode event = open(event(store, scope, queryId(r, "event_id")));
            String to = place(part(r, "to"));
            String filter = part(r, "filter");
            long group = part(r, "group") == null ? 0 : Long.parseLong(part(r, "group").trim());
            for (ObjectNode n : invitations(store, event)) {
                String place = n.path("place").asText();
                boolean wanted = filter != null ? place.equals("standby".equals(filter) ? STANDBY : LINEUP)
                        : !STANDBY.equals(place) && (group == 0 || groupIds(store, n).contains(group));
                if (wanted) n.put("place", to);
            }
            return sms(store, event);
        });

        server.api("PUT", "notifications/{notification_id}/move", r -> {
            Scope scope = editor(store, r);
            ObjectNode n = invitation(store, r);
            ObjectNode event = open(event(store, scope, n.path("event_id").asLong()));
            n.put("place", place(part(r, "to")));
            return sms(store, event);
        });

        // part toggle_to, part filter (lineup or standby): SMS for every unsent invitation there.
        server.api("PUT", "notifications/update_all_notify_by_phone", r -> {
            Scope scope = editor(store, r);
            ObjectNode event = event(store, scope, queryId(r, "event_id"));
            boolean on = Boolean.parseBoolean(String.valueOf(part(r, "toggle_to")).trim());
            String place = "standby".equals(part(r, "filter")) ? STANDBY : LINEUP;
            List<ObjectNode> turned = new ArrayList<>();
            for (ObjectNode n : invitations(store, event)) {
                if (place.equals(n.path("place").asText()) && "unsent".equals(n.path("status").asText()) && phone(store, n) != null) {
                    if (n.path("send_sms_on").asBoolean() != on) turned.add(n);
                    n.put("send_sms_on", on);
                }
            }
            if (on && available(store, event) < 0) {
                for (ObjectNode n : turned) n.put("send_sms_on", false);
                throw noTexts();
            }
            return sms(store, event);
        });

        // toggle_to (query): SMS for this invitation.
        server.api("PUT", "notifications/{notification_id}/update_notify_by_phone", r -> {
            Scope scope = editor(store, r);
            ObjectNode n = invitation(store, r);
            ObjectNode event = event(store, scope, n.path("event_id").asLong());
            boolean on = Boolean.parseBoolean(r.query("toggle_to"));
            if (on && phone(store, n) == null) throw new ApiError(422, "This member has no phone number for texts.");
            if (on && !n.path("send_sms_on").asBoolean() && available(store, event) <= 0) throw noTexts();
            n.put("send_sms_on", on);
            return sms(store, event);
        });

        // Sends one unsent invitation of an event whose invitations have gone out.
        server.api("PUT", "notifications/{notification_id}/send", r -> {
            Scope scope = editor(store, r);
            ObjectNode n = invitation(store, r);
            ObjectNode event = open(event(store, scope, n.path("event_id").asLong()));
            if (!"unsent".equals(n.path("status").asText())) throw new ApiError(422, "This invitation has already been sent.");
            send(store, event, n);
            return null;
        });

        // Sends an unanswered invitation again (by SMS too when it is on for it).
        server.api("PUT", "notifications/{notification_id}/resend", r -> {
            Scope scope = editor(store, r);
            ObjectNode n = invitation(store, r);
            ObjectNode event = open(event(store, scope, n.path("event_id").asLong()));
            if (!"sent".equals(n.path("status").asText())) throw new ApiError(422, "Only an unanswered invitation can be sent again.");
            send(store, event, n);
            return sms(store, event);
        });

        // parts event_id, send_reminders, hours_interval, end_date: sends the lineup's invitations now.
        server.api("POST", "notifications/send_all", r -> {
            Scope scope = editor(store, r);
            String eventId = part(r, "event_id");
            if (eventId == null || !eventId.trim().matches("\\d+")) throw new ApiError(400, "event_id is required");
            ObjectNode event = open(event(store, scope, Long.parseLong(eventId.trim())));
            reminders(event, r, Store.now());
            sendAll(store, event);
            return null;
        });

        // part notify_at (epoch seconds) and the reminder parts: the lineup is sent at that time.
        server.api("POST", "notifications/send_all_later", r -> {
            Scope scope = editor(store, r);
            ObjectNode event = open(event(store, scope, queryId(r, "event_id")));
            String notifyAt = part(r, "notify_at") == null ? "" : part(r, "notify_at").trim();
            if (!notifyAt.matches("\\d+") || Long.parseLong(notifyAt) <= Store.now()) {
                throw new ApiError(422, "Pick a time in the future.");
            }
            reminders(event, r, Long.parseLong(notifyAt));
            event.put("notify_at", notifyAt);
            return null;
        });

        // {"vote": {"poll_choice_id"}} -> the poll as it now stands.
        server.api("POST", "votes/create", r -> {
            Scope scope = scope(store, r);
            ObjectNode event = event(store, scope, queryId(r, "event_id"));
            ObjectNode mine = scope.member == null ? null : invitationOf(store, event, scope.member.path("id").asLong());
            if (mine == null || !LINEUP.equals(mine.path("place").asText())) {
                throw new ApiError(403, "Only players in the lineup can vote.");
            }
            ObjectNode votes = event.has("votes") ? (ObjectNode) event.get("votes") : event.putObject("votes");
            String voter = scope.member.path("id").asText();
            if (votes.has(voter)) throw new ApiError(422, "You have already voted.");
            long choice = r.body("vote").path("poll_choice_id").asLong();
            ObjectNode chosen = null;
            for (ObjectNode n : players(store, event)) {
                if (n.path("id").asLong() == choice) chosen = n;
            }
            if (chosen == null) throw new ApiError(422, "That player did not play in this game.");
            if (chosen == mine) throw new ApiError(422, "You cannot vote for yourself.");
            votes.put(voter, choice);
            return poll(store, scope, event);
        });
    }

    // ---- scope and lookups ----

    private static Scope scope(Store store, Request r) {
        Scope scope = new Scope();
        Integer teamId = r.queryInt("team_id"), clubId = r.queryInt("club_id");
        if (teamId != null) {
            scope.team = store.get("teams", teamId, "Team");
            scope.member = TeamRoutes.actingMember(store, r, scope.team);
        } else if (clubId != null) {
            scope.club = store.get("clubs", clubId, "Club");
            scope.member = clubMember(store, clubId, r.userId());
            if (scope.member == null) throw new ApiError(403, "You are not a member of this club.");
        } else {
            throw new ApiError(400, "team_id or club_id is required");
        }
        return scope;
    }

    private static Scope editor(Store store, Request r) {
        Scope scope = scope(store, r);
        if (!scope.canEdit()) throw new ApiError(403, "Only organisers can change events.");
        return scope;
    }

    /**
     * A text part of a multipart/form-data body; a query parameter of the same name stands in for
     * it, as some calls send their values in the query. Null when there is neither.
     */
    private static String part(Request r, String name) {
        String value = r.partText(name);
        return value != null ? value : r.query(name);
    }

    private static ObjectNode clubMember(Store store, long clubId, long userId) {
        for (ObjectNode m : store.where("members", "club_id", clubId)) {
            if (!m.hasNonNull("team_id") && m.path("user_id").asLong(-1) == userId) return m;
        }
        return null;
    }

    private static ObjectNode event(Store store, Scope scope, long id) {
        ObjectNode event = store.get("events", id, "Event");
        if (!scope.holds(event)) throw new ApiError(404, "Event not found");
        return event;
    }

    private static long queryId(Request r, String name) {
        if (r.queryInt(name) == null) throw new ApiError(400, name + " is required");
        return r.queryInt(name);
    }

    private static ObjectNode open(ObjectNode event) {
        if (event.path("cancelled").asBoolean()) throw new ApiError(422, "This event has been cancelled.");
        if (event.path("starts_at").asLong() < Store.now()) throw new ApiError(422, "This event is over.");
        return event;
    }

    private static ObjectNode invitation(Store store, Request r) {
        return store.get("notifications", r.id("notification_id"), "Invitation");
    }

    private static ObjectNode invitationOf(Store store, ObjectNode event, long memberId) {
        for (ObjectNode n : invitations(store, event)) {
            if (n.path("member_id").asLong() == memberId) return n;
        }
        return null;
    }

    /** Epoch seconds the given weeks later, at the same local time in the zone. */
    private static String weeksLater(long seconds, int weeks, ZoneId zone) {
        return String.valueOf(Instant.ofEpochSecond(seconds).atZone(zone).plusWeeks(weeks).toEpochSecond());
    }

    private static boolean sent(ObjectNode event) {
        return event.hasNonNull("notified_at");
    }

    private static void fill(ObjectNode event, JsonNode given) {
        for (String field : EVENT_FIELDS) {
            if (given.has(field) && !given.get(field).isNull()) event.set(field, given.get(field));
        }
        if (event.path("venue").asText("").isBlank()) throw new ApiError(422, "Venue can't be blank");
        if (!event.path("starts_at").asText("").matches("\\d+")) throw new ApiError(422, "Starts at can't be blank");
        String type = event.path("event_type").asText("training").toLowerCase();
        event.put("event_type", type);
        if ("game".equals(type) && !event.path("opponent").asText("").isBlank()) {
            event.put("title", "Game vs " + event.path("opponent").asText());
        } else if (event.path("title").asText("").isBlank()) {
            event.put("title", Character.toUpperCase(type.charAt(0)) + type.substring(1));
        }
    }

    // ---- invitations ----

    /** The event's invitations, made for the members of its team or club on first use. */
    private static List<ObjectNode> invitations(Store store, ObjectNode event) {
        long id = event.path("id").asLong();
        List<ObjectNode> rows = store.where("notifications", "event_id", id);
        if (rows.isEmpty() && !event.path("invited").asBoolean()) {
            event.put("invited", true);
            List<ObjectNode> members = event.hasNonNull("team_id") ? store.where("members", "team_id", event.get("team_id").asLong())
                    : new ArrayList<>();
            if (!event.hasNonNull("team_id")) {
                for (ObjectNode m : store.where("members", "club_id", event.path("club_id").asLong())) {
                    if (!m.hasNonNull("team_id")) members.add(m);
                }
            }
            JsonNode responses = event.path("responses");
            for (ObjectNode member : members) {
                ObjectNode n = Store.MAPPER.createObjectNode();
                n.put("event_id", id);
                n.put("member_id", member.path("id").asLong());
                boolean seeded = event.has("responses");
                n.put("place", seeded ? LINEUP : SQUAD);
                n.put("status", responses.path(member.path("id").asText()).asText(seeded && sent(event) ? "sent" : "unsent"));
                n.put("send_sms_on", false);
                store.insert("notifications", n);
            }
            rows = store.where("notifications", "event_id", id);
        }
        return rows;
    }

    private static JsonNode answer(Store store, Request r, String status) {
        Scope scope = scope(store, r);
        ObjectNode n = invitation(store, r);
        ObjectNode event = event(store, scope, n.path("event_id").asLong());
        boolean own = scope.member != null && scope.member.path("id").asLong() == n.path("member_id").asLong();
        if (!own && !scope.canEdit()) throw new ApiError(403, "This invitation is someone else's.");
        open(event);
        if ("unsent".equals(n.path("status").asText())) throw new ApiError(422, "This invitation has not been sent yet.");
        n.put("status", status);
        if ("accepted".equals(status)) {
            n.put("meetup", Boolean.parseBoolean(r.query("meetup")));
            n.remove("reason");
        } else {
            n.put("reason", part(r, "reason") == null ? "" : part(r, "reason"));
        }
        ObjectNode responses = event.has("responses") ? (ObjectNode) event.get("responses") : event.putObject("responses");
        responses.put(n.path("member_id").asText(), status);
        return null;
    }

    private static String place(String to) {
        String place = to == null ? "" : to.trim();
        if (!place.equals(LINEUP) && !place.equals(SQUAD) && !place.equals(STANDBY)) {
            throw new ApiError(400, "to must be team, available_squad or alternates");
        }
        return place;
    }

    private static List<Long> groupIds(Store store, ObjectNode n) {
        List<Long> ids = new ArrayList<>();
        ObjectNode member = store.find("members", n.path("member_id").asLong());
        if (member != null) member.path("group_ids").forEach(id -> ids.add(id.asLong()));
        return ids;
    }

    /** The phone an invitation's texts go to, or null when the member can't get texts. */
    private static String phone(Store store, ObjectNode n) {
        ObjectNode member = store.find("members", n.path("member_id").asLong());
        if (member == null) return null;
        ObjectNode json = Views.member(store, member);
        return json.hasNonNull("phone") ? json.get("phone").asText() : null;
    }

    /** Reminders every hours_interval from the time the invitations go out until end_date. */
    private static void reminders(ObjectNode event, Request r, long sentAt) {
        if (Boolean.parseBoolean(part(r, "send_reminders"))) {
            int hours = Integer.parseInt(part(r, "hours_interval").trim());
            long end = Long.parseLong(part(r, "end_date").trim());
            if (hours <= 0) throw new ApiError(422, "Choose how often reminders are sent.");
            event.put("send_reminders", true);
            event.put("hours_interval", hours);
            long first = sentAt + hours * 3600L;
            event.put("next_resend_at", String.valueOf(first));
            event.put("total_reminders", first > end ? 0 : (int) ((end - first) / (hours * 3600L)) + 1);
            event.put("sent_reminders_count", 0);
        }
    }

    private static void sendAll(Store store, ObjectNode event) {
        int lineup = 0;
        for (ObjectNode n : invitations(store, event)) {
            if (LINEUP.equals(n.path("place").asText())) lineup++;
        }
        if (lineup == 0) throw new ApiError(422, "Add members to the lineup first.");
        if (available(store, event) < 0) throw noTexts();
        for (ObjectNode n : invitations(store, event)) {
            if (LINEUP.equals(n.path("place").asText()) && "unsent".equals(n.path("status").asText())) send(store, event, n);
        }
        event.put("notified_at", String.valueOf(Store.now()));
        event.remove("notify_at");
    }

    /** Marks the invitation sent, using one of the team's texts when it goes by SMS too. */
    private static void send(Store store, ObjectNode event, ObjectNode n) {
        if (n.path("send_sms_on").asBoolean()) {
            ObjectNode team = event.hasNonNull("team_id") ? store.find("teams", event.get("team_id").asLong()) : null;
            long texts = team == null ? 0 : team.path("total_sms_available").asLong();
            if (texts <= 0) throw noTexts();
            team.put("total_sms_available", texts - 1);
            n.put("texts_sent", n.path("texts_sent").asInt() + 1);
        }
        n.put("status", "sent");
        n.put("sent_at", String.valueOf(Store.now()));
    }

    /** The team's texts less those that the unsent invitations with SMS on will use. */
    private static long available(Store store, ObjectNode event) {
        ObjectNode team = event.hasNonNull("team_id") ? store.find("teams", event.get("team_id").asLong()) : null;
        long texts = team == null ? 0 : team.path("total_sms_available").asLong();
        for (ObjectNode n : invitations(store, event)) {
            if (n.path("send_sms_on").asBoolean() && "unsent".equals(n.path("status").asText())) texts--;
        }
        return texts;
    }

    private static ApiError noTexts() {
        return new ApiError(422, "No SMS inventory left: buy a text bundle to send texts.");
    }

    private static ObjectNode sms(Store store, ObjectNode event) {
        ObjectNode json = Store.MAPPER.createObjectNode();
        long available = Math.max(0, available(store, event));
        json.put("available_sms_texts", available);
        json.put("team_remaining_sms_texts", available);
        json.put("user_remaining_sms_texts", available);
        return json;
    }

    // ---- views ----

    private static ObjectNode notification(Store store, Scope scope, ObjectNode event, ObjectNode n) {
        ObjectNode json = Store.MAPPER.createObjectNode();
        ObjectNode member = Views.member(store, store.get("members", n.path("member_id").asLong(), "Member"));
        String place = n.path("place").asText();
        for (String field : new String[]{"id", "event_id", "member_id", "status", "reason", "meetup", "send_sms_on"}) {
            if (n.has(field)) json.set(field, n.get(field));
        }
        json.put("current_status", n.path("status").asText());
        json.put("full_name", member.path("full_name").asText());
        json.put("team_id", event.path("team_id").asLong());
        json.put("is_in_lineup", LINEUP.equals(place));
        json.put("is_on_standby", STANDBY.equals(place));
        json.put("is_available", !"declined".equals(n.path("status").asText()));
        json.set("groups_id", member.path("group_ids").isArray() ? member.get("group_ids") : Store.MAPPER.createArrayNode());
        json.put("team_total_sms_available", Math.max(0, available(store, event)));
        ObjectNode contact = json.putArray("users").addObject();
        contact.put("id", n.path("id").asLong());
        contact.put("notification_id", n.path("id").asLong());
        contact.put("member_id", member.path("id").asLong());
        if (member.hasNonNull("user_id")) contact.put("user_id", member.get("user_id").asLong());
        for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
            if (member.hasNonNull(field)) contact.set(field, member.get(field));
        }
        contact.put("can_receive_email", member.hasNonNull("email"));
        contact.put("can_receive_push_notification", !store.where("mobile_devices", "user_id", member.path("user_id").asLong(-1)).isEmpty());
        contact.put("can_receive_sms", phone(store, n) != null);
        contact.put("send_sms_on", n.path("send_sms_on").asBoolean());
        return json;
    }

    /** The event as the signed-in member sees it: their invitation, the counts and the poll. */
    private static ObjectNode view(Store store, Scope scope, ObjectNode event) {
        ObjectNode json = event.deepCopy();
        for (String hidden : new String[]{"responses", "votes", "invited"}) json.remove(hidden);
        boolean past = event.path("starts_at").asLong() < Store.now();
        json.put("past", past);
        json.put("cancelled", event.path("cancelled").asBoolean());
        ObjectNode team = event.hasNonNull("team_id") ? store.find("teams", event.get("team_id").asLong()) : null;
        ObjectNode club = team == null ? store.find("clubs", event.path("club_id").asLong()) : null;
        if (team != null) {
            json.put("team_name", team.path("name").asText());
            json.put("timezone_name", team.path("timezone_name").asText());
            if (team.hasNonNull("custom_team_group_id")) json.set("custom_team_group_id", team.get("custom_team_group_id"));
        } else if (club != null) {
            json.put("timezone_name", club.path("timezone_name").asText());
        }
        int accepted = 0, declined = 0, unresponded = 0;
        for (ObjectNode n : invitations(store, event)) {
            if (!LINEUP.equals(n.path("place").asText())) continue;
            switch (n.path("status").asText()) {
                case "accepted": accepted++; break;
                case "declined": declined++; break;
                case "unsent": break;
                default: unresponded++;
            }
        }
        json.put("accepted_count", accepted);
        json.put("declined_count", declined);
        json.put("unresponded_count", unresponded);
        json.put("available_sms_texts", Math.max(0, available(store, event)));
        PaymentRoutes.addEventPayment(store, event, json);
        ObjectNode mine = scope.member == null ? null : invitationOf(store, event, scope.member.path("id").asLong());
        if (scope.member != null) json.put("member_id", scope.member.path("id").asLong());
        if (mine != null) {
            json.put("notification_id", mine.path("id").asLong());
            json.put("notification_status", mine.path("status").asText());
            json.put("lineup_member", LINEUP.equals(mine.path("place").asText()));
        }
        if (past && "game".equals(event.path("event_type").asText()) && !event.path("poll_disabled").asBoolean()) {
            json.set("poll", poll(store, scope, event));
        }
        return json;
    }

    /** The lineup's players who accepted. */
    private static List<ObjectNode> players(Store store, ObjectNode event) {
        List<ObjectNode> players = new ArrayList<>();
        for (ObjectNode n : invitations(store, event)) {
            if (LINEUP.equals(n.path("place").asText()) && "accepted".equals(n.path("status").asText())) players.add(n);
        }
        return players;
    }

    /**
     * The player-of-the-game poll: the choices (most votes first), whether the member has voted
     * (is_voteable_member), and a tie when more than one player has the most votes. Status 200
     * while it is open, 400 once a week has passed since the game (results for all), 401 when it
     * closed with no votes.
     */
    private static ObjectNode poll(Store store, Scope scope, ObjectNode event) {
        JsonNode votes = event.path("votes");
        ObjectNode poll = Store.MAPPER.createObjectNode();
        poll.put("id", event.path("id").asLong());
        poll.put("no_of_votes", votes.size());
        poll.put("is_voteable_member", scope.member != null && votes.has(scope.member.path("id").asText()));
        List<ObjectNode> choices = new ArrayList<>();
        for (ObjectNode n : players(store, event)) {
            ObjectNode member = Views.member(store, store.get("members", n.path("member_id").asLong(), "Member"));
            ObjectNode choice = Store.MAPPER.createObjectNode();
            choice.put("id", n.path("id").asLong());
            choice.put("name", member.path("full_name").asText());
            choice.put("member_id", member.path("id").asLong());
            if (member.hasNonNull("user_id")) choice.put("user_id", member.get("user_id").asLong());
            int count = 0;
            for (JsonNode vote : votes) count += vote.asLong() == n.path("id").asLong() ? 1 : 0;
            choice.put("vote_count", count);
            choice.put("poll_vote_percentage", votes.size() == 0 ? "0%" : Math.round(100.0 * count / votes.size()) + "%");
            choices.add(choice);
        }
        choices.sort(Comparator.comparingLong((ObjectNode c) -> -c.path("vote_count").asLong()));
        poll.putArray("choices").addAll(choices);
        long top = choices.isEmpty() ? 0 : choices.get(0).path("vote_count").asLong();
        int leaders = 0;
        for (ObjectNode c : choices) leaders += top > 0 && c.path("vote_count").asLong() == top ? 1 : 0;
        ObjectNode tied = poll.putObject("tied");
        tied.put("is_tied", leaders > 1);
        tied.put("no_of_player", leaders);
        tied.put("no_of_vote", top);
        tied.put("message", leaders > 1 ? leaders + " players are tied with " + top + (top == 1 ? " vote" : " votes") : "");
        tied.putArray("group_avatar_url");
        boolean closed = event.path("starts_at").asLong() + 7 * 86400L < Store.now();
        ObjectNode status = poll.putObject("status_message");
        status.put("sucess", true);
        status.put("status", closed ? (votes.size() == 0 ? 401 : 400) : 200);
        status.put("message", closed ? "Voting has closed." : "Voting is open.");
        return poll;
    }
}
