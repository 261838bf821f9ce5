// Stand-in for the app's own backend (not available): the members of a team or club, their photos and extra contacts.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * members?club_id&team_id (list, add), members/{member_id} (get, edit, photo, delete) and
 * members/{member_id}/additional_contacts[/{id}]. The team's members see each other; a club's
 * members are those of the club itself and of its teams, each team a group of them. Adding, editing others and deleting need the roster
 * permission (16) or a club manager. E-mail and phone of others are sent only where the viewer
 * may see them (see contactsVisible); else they come as "[hidden]".
 */
final class MembersRoutes {

    private MembersRoutes() {
    }

    static final String HIDDEN = "[hidden]";
    static final int ROSTER = 16;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    static void register(StubServer server, Store store) {

        server.api("GET", "members", r -> {
            ObjectNode viewer = viewer(store, r);
            ArrayNode json = Store.MAPPER.createArrayNode();
            List<ObjectNode> members = new ArrayList<>();
            for (ObjectNode member : scope(store, r)) members.add(view(store, viewer, member));
            Views.sortByName(members);
            return json.addAll(members);
        });

        server.api("POST", "members", r -> {
            ObjectNode viewer = viewer(store, r);
            requireRoster(store, viewer, null);
            ObjectNode member = Store.MAPPER.createObjectNode();
            if (r.query("team_id") != null && !r.query("team_id").isBlank()) member.put("team_id", r.queryInt("team_id"));
            else member.put("club_id", r.queryInt("club_id"));
            member.put("member_type", "player");
            member.put("status", "invited");
            member.put("permissions_mask", 0);
            JsonNode given = r.body("member");
            apply(member, given);
            store.insert("members", member);
            for (JsonNode contact : given.path("additional_contacts")) {
                addContact(store, member, contact);
            }
            if (given.path("is_parent_main_contact").asBoolean()) {
                ObjectNode parent = Store.MAPPER.createObjectNode();
                parent.put("first_name", given.path("parent_first_name").asText(""));
                parent.put("last_name", given.path("parent_last_name").asText(""));
                parent.set("email", member.get("email"));
                parent.set("phone", member.get("phone"));
                addContact(store, member, parent);
            }
            r.status(201);
            return view(store, viewer, member);
        });

        server.api("GET", "members/{member_id}", r -> {
            ObjectNode viewer = viewer(store, r);
            return view(store, viewer, inScope(store, r));
        });

        // A JSON {"member": {...}} edits the member; a multipart body with the file part
        // member[avatar] sets the photo.
        server.api("PUT", "members/{member_id}", r -> {
            ObjectNode viewer = viewer(store, r);
            ObjectNode member = inScope(store, r);
            requireRoster(store, viewer, member);
            String type = r.header("Content-Type") == null ? "" : r.header("Content-Type");
            if (type.startsWith("multipart/")) {
                setAvatar(member, r.part("member[avatar]"));
            } else {
                apply(member, r.body("member"));
            }
            return view(store, viewer, member);
        });

        server.api("DELETE", "members/{member_id}", r -> {
            ObjectNode viewer = viewer(store, r);
            ObjectNode member = inScope(store, r);
            requireRoster(store, viewer, null);
            if ("organiser".equals(member.path("member_type").asText())) {
                throw new ApiError(422, "The team's organiser can't be deleted.");
            }
            store.table("members").remove(member);
            store.deleteWhere("additional_contacts", "member_id", member.path("id").asLong());
            return null;
        });

        // {"user": {first_name, last_name, email, phone}} -> the contact.
        server.api("POST", "members/{member_id}/additional_contacts", r -> {
            ObjectNode viewer = viewer(store, r);
            ObjectNode member = inScope(store, r);
            requireRoster(store, viewer, member);
            r.status(201);
            return addContact(store, member, r.body("user"));
        });

        server.api("PUT", "members/{member_id}/additional_contacts/{id}", r -> {
            ObjectNode viewer = viewer(store, r);
            ObjectNode member = inScope(store, r);
            requireRoster(store, viewer, member);
            ObjectNode contact = store.get("additional_contacts", r.id("id"), "Contact");
            if (contact.path("member_id").asLong() != member.path("id").asLong()) throw new ApiError(404, "Contact not found");
            ObjectNode updated = contact.deepCopy();
            applyContact(updated, r.body("user"));
            contact.setAll(updated);
            return contact;
        });
    }

    /** The signed-in user's member in the team (team_id) or else the club (club_id); 403 if none. */
    static ObjectNode viewer(Store store, Request r) {
        Integer teamId = r.queryInt("team_id"), clubId = r.queryInt("club_id");
        if (teamId != null) {
            ObjectNode team = store.get("teams", teamId, "Team");
            ObjectNode member = TeamRoutes.actingMember(store, r, team);
            return member != null ? member : clubMember(store, r, team.path("club_id").asLong());
        }
        if (clubId == null) throw new ApiError(400, "club_id or team_id is required");
        store.get("clubs", clubId, "Club");
        ObjectNode member = clubMember(store, r, clubId);
        if (member == null) throw new ApiError(403, "You are not a member of this club.");
        return member;
    }

    private static ObjectNode clubMember(Store store, Request r, long clubId) {
        for (ObjectNode member : store.where("members", "club_id", clubId)) {
            if (!member.hasNonNull("team_id") && member.path("user_id").asLong(-1) == r.userId()) return member;
        }
        return null;
    }

    /**
     * The members listed for the request's team, or for its club when no team is given: the
     * club's own members and those of its teams whose user isn't one of them.
     */
    private static List<ObjectNode> scope(Store store, Request r) {
        if (r.queryInt("team_id") != null) return store.where("members", "team_id", r.queryInt("team_id"));
        List<ObjectNode> members = new ArrayList<>();
        Set<Long> users = new HashSet<>();
        for (ObjectNode member : store.where("members", "club_id", r.queryInt("club_id"))) {
            if (!member.hasNonNull("team_id") && members.add(member)) users.add(member.path("user_id").asLong(-1));
        }
        for (ObjectNode team : store.where("teams", "club_id", r.queryInt("club_id"))) {
            for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                if (!member.hasNonNull("user_id") || users.add(member.get("user_id").asLong())) members.add(member);
            }
        }
        return members;
    }

    private static ObjectNode inScope(Store store, Request r) {
        ObjectNode member = store.get("members", r.id("member_id"), "Member");
        if (!scope(store, r).contains(member)) throw new ApiError(404, "Member not found");
        return member;
    }

    private static boolean isManager(ObjectNode viewer) {
        return (viewer.path("permissions_mask").asInt() & ROSTER) == ROSTER
                || viewer.path("permissions").path("Club manager").asBoolean();
    }

    /** Roster managers may change anyone; a member only their own record (when one is given). */
    private static void requireRoster(Store store, ObjectNode viewer, ObjectNode member) {
        if (isManager(viewer)) return;
        if (member != null && viewer.path("user_id").asLong(-1) == member.path("user_id").asLong(-2)) return;
        throw new ApiError(403, "Only the team's organisers can change its members.");
    }

    /**
     * Another member's e-mail and phone: a roster manager sees them; other members only when the
     * team shows contact details (public_contact_info; for a club, members_can_see_each_other_info)
     * and the member's user has not hidden theirs (private_contact_info).
     */
    static boolean contactsVisible(Store store, ObjectNode viewer, ObjectNode member) {
        if (viewer == null || isManager(viewer) || viewer.path("id").asLong() == member.path("id").asLong()) return true;
        if (viewer.hasNonNull("user_id") && viewer.get("user_id").asLong() == member.path("user_id").asLong(-1)) return true;
        return isPublic(store, member);
    }

    private static boolean isPublic(Store store, ObjectNode member) {
        ObjectNode user = member.hasNonNull("user_id") ? store.find("users", member.get("user_id").asLong()) : null;
        if (user != null && user.path("private_contact_info").asBoolean()) return false;
        ObjectNode team = store.find("teams", member.path("team_id").asLong());
        if (team != null) return team.path("public_contact_info").asBoolean();
        ObjectNode club = store.find("clubs", member.path("club_id").asLong());
        return club != null && club.path("members_can_see_each_other_info").asBoolean();
    }

    /** The member as the viewer (a member row, or null for a club manager outside the team) sees it. */
    static ObjectNode view(Store store, ObjectNode viewer, ObjectNode member) {
        ObjectNode json = Views.member(store, member);
        boolean visible = contactsVisible(store, viewer, member);
        json.put("public_contact_info", isPublic(store, member));
        // In the group of each club team (see Views.teamShortInfo) that holds it, or its user for a club's own member.
        ArrayNode groups = json.withArray("group_ids");
        for (ObjectNode team : store.table("teams")) {
            long id = team.path("id").asLong();
            boolean in = member.hasNonNull("team_id") ? member.get("team_id").asLong() == id
                    : team.path("club_id").asLong(-1) == member.path("club_id").asLong(-2) && store.where("members", "team_id", id)
                    .stream().anyMatch(m -> m.path("user_id").asLong(-1) == member.path("user_id").asLong(-2));
            boolean listed = false;
            for (JsonNode group : groups) listed |= group.asLong() == id;
            if (in && team.hasNonNull("club_id") && !listed) groups.add(id);
        }
        ArrayNode contacts = json.putArray("additional_contacts");
        for (ObjectNode contact : store.where("additional_contacts", "member_id", member.path("id").asLong())) {
            contacts.add(visible ? contact.deepCopy() : hide(contact.deepCopy()));
        }
        return visible ? json : hide(json);
    }

    private static ObjectNode hide(ObjectNode json) {
        for (String field : new String[]{"email", "phone"}) {
            if (json.hasNonNull(field) && !json.get(field).asText().isEmpty()) json.put(field, HIDDEN);
        }
        json.remove("normalized_phone");
        return json;
    }

    /** Copies the member form's fields; a member that belongs to a user keeps the user's details. */
    private static void apply(ObjectNode member, JsonNode given) {
        boolean ownDetails = !member.hasNonNull("user_id");
        for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
            if (ownDetails && given.has(field)) member.put(field, given.path(field).asText("").trim());
        }
        for (String field : new String[]{"gender", "gender_code"}) {
            if (given.hasNonNull(field)) member.put(field, given.get(field).asText());
        }
        if (given.path("group_ids").isArray()) member.set("group_ids", given.get("group_ids").deepCopy());
        if (ownDetails) validate(member, "");
    }

    private static void validate(ObjectNode person, String who) {
        if (person.path("first_name").asText("").isBlank()) throw new ApiError(422, who + "First name can't be blank.");
        String email = person.path("email").asText("");
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) throw new ApiError(422, who + "Email is not valid.");
    }

    private static ObjectNode addContact(Store store, ObjectNode member, JsonNode given) {
        ObjectNode contact = Store.MAPPER.createObjectNode();
        contact.put("member_id", member.path("id").asLong());
        contact.put("status", "invited");
        applyContact(contact, given);
        return store.insert("additional_contacts", contact);
    }

    private static void applyContact(ObjectNode contact, JsonNode given) {
        for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
            if (given.has(field)) contact.put(field, given.path(field).asText("").trim());
        }
        validate(contact, "Contact: ");
        if (contact.path("email").asText("").isEmpty() && contact.path("phone").asText("").isEmpty()) {
            throw new ApiError(422, "Contact: please enter an email or a phone number.");
        }
    }

    /** Keeps the name and size of the multipart part member[avatar] and points avatar_url at it. */
    private static void setAvatar(ObjectNode member, Request.Part avatar) {
        if (avatar == null) throw new ApiError(422, "member[avatar] is missing");
        String fileName = avatar.fileName != null ? avatar.fileName : "avatar.jpg";
        member.put("avatar_file_name", fileName);
        member.put("avatar_size", avatar.data.length);
        member.put("avatar_url", "/avatars/members/" + member.path("id").asLong() + "/" + fileName);
        member.put("avatar_thumb_url", member.get("avatar_url").asText());
    }
}
