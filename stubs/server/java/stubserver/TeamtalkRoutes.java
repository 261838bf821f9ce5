// Stand-in for the app's own backend (not available): team talk, i.e. a team's posts, their comments, mutes and notifications.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * teamtalks?team_id (pages of 8, newest first), one post, its comments, the member's mute
 * (subscription) and who is told of it (notifications, send one, send all). Only members of the
 * team and managers of its club see them; the author or an organiser edits, deletes and sends.
 * Texts go out of the team's total_sms_available; when they don't cover a send, the answer is
 * "No SMS Inventory".
 */
final class TeamtalkRoutes {

    private TeamtalkRoutes() {
    }

    static final int PAGE_SIZE = 8;

    static void register(StubServer server, Store store) {
        server.api("GET", "teamtalks", r -> {
            ObjectNode team = team(store, r);
            TeamRoutes.actingMember(store, r, team);
            List<ObjectNode> posts = store.where("teamtalks", "team_id", team.path("id").asLong());
            posts.sort(Comparator.comparingLong((ObjectNode p) -> p.path("created_at").asLong()).thenComparingLong(p -> p.path("id").asLong()).reversed());
            int page = r.queryInt("page") == null ? 1 : Math.max(1, r.queryInt("page"));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
                json.add(view(store, posts.get(i), team, r));
            }
            return json;
        });

        server.api("GET", "teamtalks/{teamtalk_id}", r -> {
            ObjectNode team = team(store, r);
            TeamRoutes.actingMember(store, r, team);
            return view(store, post(store, r, team), team, r);
        });

        // {"teamtalk": {title, body, turn_off_comments}}: organisers post, and any member when the
        // team does not keep posts to its organisers.
        server.api("POST", "teamtalks", r -> {
            ObjectNode team = team(store, r);
            ObjectNode member = TeamRoutes.actingMember(store, r, team);
            if (!organiser(member) && (member.path("permissions_mask").asInt() & 128) == 0
                    && team.path("teamtalk_posts_only_available_to_organisers").asBoolean()) {
                throw new ApiError(403, "Only organisers can post in this team.");
            }
            ObjectNode post = Store.MAPPER.createObjectNode();
            post.put("team_id", team.path("id").asLong());
            if (member != null) post.put("member_id", member.path("id").asLong());
            post.put("user_id", r.userId());
            applyPost(post, r.body("teamtalk"));
            post.put("created_at", String.valueOf(Store.now()));
            post.put("updated_at", String.valueOf(Store.now()));
            store.insert("teamtalks", post);
            r.status(201);
            return view(store, post, team, r);
        });

        server.api("PUT", "teamtalks/{teamtalk_id}", r -> {
            ObjectNode team = team(store, r);
            ObjectNode post = post(store, r, team);
            mayChange(store, r, team, post);
            ObjectNode updated = post.deepCopy();
            applyPost(updated, r.body("teamtalk"));
            updated.put("updated_at", String.valueOf(Store.now()));
            post.setAll(updated);
            return view(store, post, team, r);
        });

        server.api("DELETE", "teamtalks/{teamtalk_id}", r -> {
            ObjectNode team = team(store, r);
            ObjectNode post = post(store, r, team);
            mayChange(store, r, team, post);
            long id = post.path("id").asLong();
            store.table("teamtalks").remove(post);
            store.deleteWhere("teamtalk_comments", "teamtalk_id", id);
            store.deleteWhere("teamtalk_notifications", "teamtalk_id", id);
            return null;
        });

        // Oldest first.
        server.api("GET", "teamtalks/{teamtalk_id}/comments", r -> {
            ObjectNode team = team(store, r);
            TeamRoutes.actingMember(store, r, team);
            List<ObjectNode> comments = store.where("teamtalk_comments", "teamtalk_id", post(store, r, team).path("id").asLong());
            comments.sort(Comparator.comparingLong((ObjectNode c) -> c.path("created_at").asLong()).thenComparingLong(c -> c.path("id").asLong()));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode comment : comments) json.add(commentView(store, comment, team));
            return json;
        });

        // {"teamtalk_comment": {body}}
        server.api("POST", "teamtalks/{teamtalk_id}/comments", r -> {
            ObjectNode team = team(store, r);
            ObjectNode member = TeamRoutes.actingMember(store, r, team);
            ObjectNode post = post(store, r, team);
            if (post.path("turn_off_comments").asBoolean()) throw new ApiError(403, "Comments are turned off for this post.");
            String body = r.body("teamtalk_comment").path("body").asText("").trim();
            if (body.isEmpty()) throw new ApiError(422, "Comment can't be blank.");
            ObjectNode comment = Store.MAPPER.createObjectNode();
            comment.put("teamtalk_id", post.path("id").asLong());
            if (member != null) comment.put("member_id", member.path("id").asLong());
            comment.put("user_id", r.userId());
            comment.put("body", body);
            comment.put("created_at", Store.now());
            store.insert("teamtalk_comments", comment);
            r.status(201);
            return commentView(store, comment, team);
        });

        // The comment's author or an organiser.
        server.api("DELETE", "teamtalks/{teamtalk_id}/comments/{comment_id}", r -> {
            ObjectNode team = team(store, r);
            ObjectNode member = TeamRoutes.actingMember(store, r, team);
            ObjectNode post = post(store, r, team);
            ObjectNode comment = store.get("teamtalk_comments", r.id("comment_id"), "Comment");
            if (comment.path("teamtalk_id").asLong() != post.path("id").asLong()) throw new ApiError(404, "Comment not found");
            if (!organiser(member) && comment.path("user_id").asLong() != r.userId()) {
                throw new ApiError(403, "You can only delete your own comments.");
            }
            store.table("teamtalk_comments").remove(comment);
            return null;
        });

        // Multipart part receive_notifications "true" or "false": whether the signed-in user hears
        // of this post's new comments.
        server.api("PUT", "teamtalks/{teamtalk_id}/subscription", r -> {
            ObjectNode team = team(store, r);
            TeamRoutes.actingMember(store, r, team);
            ObjectNode post = post(store, r, team);
            Matcher part = Pattern.compile("name=\"receive_notifications\"[^\\n]*\\n(?:[^\\n]+\\n)*\\r?\\n([^\\r\\n]*)")
                    .matcher(new String(r.rawBody, StandardCharsets.UTF_8));
            if (!part.find() || !part.group(1).matches("true|false")) throw new ApiError(422, "receive_notifications must be true or false");
            ArrayNode muted = post.withArray("muted_user_ids");
            for (int i = muted.size() - 1; i >= 0; i--) {
                if (muted.get(i).asLong() == r.userId()) muted.remove(i);
            }
            if (part.group(1).equals("false")) muted.add(r.userId());
            return null;
        });

        // One row for each member of the team but the author, made on first sight.
        server.api("GET", "teamtalks/{teamtalk_id}/notifications", r -> {
            ObjectNode team = team(store, r);
            ObjectNode post = post(store, r, team);
            mayChange(store, r, team, post);
            return notifications(store, team, post);
        });

        // {"notifications": [{id, send, users: [{id, send_sms_on, ...}]}]}: every row marked send
        // that is not sent yet goes out, by text to the users with send_sms_on.
        server.api("POST", "teamtalks/{teamtalk_id}/notifications/send_all", r -> {
            ObjectNode team = team(store, r);
            ObjectNode post = post(store, r, team);
            mayChange(store, r, team, post);
            notifications(store, team, post);
            List<ObjectNode> toSend = new ArrayList<>();
            int texts = 0;
            for (JsonNode given : r.body("notifications")) {
                ObjectNode row = notification(store, post, given.path("id").asLong());
                if (!given.path("send").asBoolean() || "sent".equals(row.path("status").asText())) continue;
                boolean sms = false;
                for (JsonNode user : given.path("users")) sms |= user.path("send_sms_on").asBoolean();
                row.put("sms", sms && smsContact(store, team, row) != null);
                if (row.get("sms").asBoolean()) texts++;
                toSend.add(row);
            }
            if (toSend.isEmpty()) throw new ApiError(422, "Please select at least one recipient.");
            spendTexts(team, texts);
            for (ObjectNode row : toSend) deliver(store, team, row);
            post.put("notifications_sent", true);
            return notifications(store, team, post);
        });

        // Sends or resends one row, by text when its last send asked for one.
        server.api("PUT", "teamtalks/{teamtalk_id}/notifications/{notification_id}/send", r -> {
            ObjectNode team = team(store, r);
            ObjectNode post = post(store, r, team);
            mayChange(store, r, team, post);
            notifications(store, team, post);
            ObjectNode row = notification(store, post, r.id("notification_id"));
            spendTexts(team, row.path("sms").asBoolean() && smsContact(store, team, row) != null ? 1 : 0);
            deliver(store, team, row);
            return null;
        });
    }

    private static ObjectNode team(Store store, Request r) {
        Integer teamId = r.queryInt("team_id");
        if (teamId == null) throw new ApiError(422, "team_id is required");
        return store.get("teams", teamId, "Team");
    }

    private static ObjectNode post(Store store, Request r, ObjectNode team) {
        ObjectNode post = store.find("teamtalks", r.id("teamtalk_id"));
        if (post == null || post.path("team_id").asLong() != team.path("id").asLong()) throw new ApiError(404, "Post not found");
        return post;
    }

    /** A club manager (null) or a member with the organiser's permission. */
    private static boolean organiser(ObjectNode member) {
        return member == null || "organiser".equals(member.path("member_type").asText())
                || (member.path("permissions_mask").asInt() & 2) != 0;
    }

    private static void mayChange(Store store, Request r, ObjectNode team, ObjectNode post) {
        ObjectNode member = TeamRoutes.actingMember(store, r, team);
        if (!organiser(member) && post.path("user_id").asLong() != r.userId()) {
            throw new ApiError(403, "Only the author or an organiser can do this.");
        }
    }

    private static void applyPost(ObjectNode post, JsonNode given) {
        for (String field : new String[]{"title", "body"}) {
            if (given.hasNonNull(field)) post.put(field, given.get(field).asText().trim());
        }
        if (given.hasNonNull("turn_off_comments")) post.put("turn_off_comments", given.get("turn_off_comments").asBoolean());
        if (post.path("title").asText("").isEmpty()) throw new ApiError(422, "Title can't be blank.");
        if (post.path("title").asText().length() > 64) throw new ApiError(422, "Title is too long (64 characters at most).");
        if (post.path("body").asText("").isEmpty()) throw new ApiError(422, "Message can't be blank.");
    }

    /** The post as the app's Message reads it, for the signed-in user. */
    private static ObjectNode view(Store store, ObjectNode post, ObjectNode team, Request r) {
        ObjectNode json = post.deepCopy();
        json.remove("muted_user_ids");
        json.put("posted_by", author(store, post));
        json.put("posted_at", when(post.path("created_at").asLong(), team));
        json.put("teamtalk_comments_count", store.where("teamtalk_comments", "teamtalk_id", post.path("id").asLong()).size());
        json.put("total_purchased_sms_available", team.path("total_sms_available").asLong(0));
        json.put("notifications_sent", post.path("notifications_sent").asBoolean());
        boolean muted = false;
        for (JsonNode id : post.path("muted_user_ids")) muted |= id.asLong() == r.userId();
        json.put("receive_notifications", !muted);
        return json;
    }

    private static ObjectNode commentView(Store store, ObjectNode comment, ObjectNode team) {
        ObjectNode json = comment.deepCopy();
        json.put("posted_by", author(store, comment));
        json.put("posted_at", when(comment.path("created_at").asLong(), team));
        return json;
    }

    private static String author(Store store, ObjectNode row) {
        ObjectNode user = store.find("users", row.path("user_id").asLong());
        return user == null ? "" : Views.fullName(user);
    }

    /** Epoch seconds as a date and time in the team's timezone. */
    private static String when(long seconds, ObjectNode team) {
        ZoneId zone = ZoneId.of(team.path("timezone_name").asText("UTC"));
        return DateTimeFormatter.ofPattern("d MMM yyyy HH:mm", Locale.ENGLISH).format(Instant.ofEpochSecond(seconds).atZone(zone));
    }

    /** The post's rows, made for members that have none yet, with their contacts as they are now. */
    private static ArrayNode notifications(Store store, ObjectNode team, ObjectNode post) {
        long postId = post.path("id").asLong();
        ArrayNode json = Store.MAPPER.createArrayNode();
        List<ObjectNode> members = new ArrayList<>();
        for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) members.add(Views.member(store, member));
        Views.sortByName(members);
        for (ObjectNode member : members) {
            if (member.path("user_id").asLong(-1) == post.path("user_id").asLong()) continue;
            ObjectNode row = null;
            for (ObjectNode existing : store.where("teamtalk_notifications", "teamtalk_id", postId)) {
                if (existing.path("member_id").asLong() == member.path("id").asLong()) row = existing;
            }
            if (row == null) {
                row = Store.MAPPER.createObjectNode();
                row.put("teamtalk_id", postId);
                row.put("team_id", team.path("id").asLong());
                row.put("member_id", member.path("id").asLong());
                row.put("status", "unsent");
                store.insert("teamtalk_notifications", row);
            }
            ObjectNode view = row.deepCopy();
            view.put("full_name", member.path("full_name").asText());
            ObjectNode contact = view.putArray("users").addObject();
            contact.put("id", member.path("id").asLong());
            contact.set("user_id", member.path("user_id"));
            contact.put("member_id", member.path("id").asLong());
            contact.put("notification_id", row.path("id").asLong());
            for (String field : new String[]{"first_name", "last_name", "email", "phone"}) contact.set(field, member.path(field));
            contact.put("can_receive_email", member.hasNonNull("email"));
            contact.put("can_receive_push_notification", member.hasNonNull("user_id")
                    && !store.where("mobile_devices", "user_id", member.get("user_id").asLong()).isEmpty());
            contact.put("can_receive_sms", smsContact(store, team, row) != null);
            contact.put("send_sms_on", row.path("sms").asBoolean());
            json.add(view);
        }
        return json;
    }

    private static ObjectNode notification(Store store, ObjectNode post, long id) {
        ObjectNode row = store.find("teamtalk_notifications", id);
        if (row == null || row.path("teamtalk_id").asLong() != post.path("id").asLong()) throw new ApiError(404, "Notification not found");
        return row;
    }

    /** The row's member when a text can reach them: a phone, in a country with texts. */
    private static ObjectNode smsContact(Store store, ObjectNode team, ObjectNode row) {
        ObjectNode member = Views.member(store, store.get("members", row.path("member_id").asLong(), "Member"));
        ObjectNode country = store.country(team.path("country_code").asText(null));
        return member.hasNonNull("phone") && country != null && country.path("supports_sms").asBoolean() ? member : null;
    }

    private static void spendTexts(ObjectNode team, int texts) {
        long left = team.path("total_sms_available").asLong(0);
        if (texts > left) throw new ApiError(422, "No SMS Inventory");
        if (texts > 0) team.put("total_sms_available", left - texts);
    }

    /** Marks the row sent, with the ways it went: push to the user's devices, email, text. */
    private static void deliver(Store store, ObjectNode team, ObjectNode row) {
        ObjectNode member = Views.member(store, store.get("members", row.path("member_id").asLong(), "Member"));
        ArrayNode via = row.putArray("sent_via");
        if (member.hasNonNull("user_id") && !store.where("mobile_devices", "user_id", member.get("user_id").asLong()).isEmpty()) via.add("push");
        if (member.hasNonNull("email")) via.add("email");
        if (row.path("sms").asBoolean() && smsContact(store, team, row) != null) via.add("sms");
        row.put("status", "sent");
        row.put("sent_at", String.valueOf(Store.now()));
    }
}
