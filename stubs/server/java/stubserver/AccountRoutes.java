// Stand-in for the app's own backend (not available): the account, i.e. login, sign-up, profile, memberships and devices.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * auth/login, reset_password, users (register, get, update, delete), the user's team and club
 * memberships, mobile_devices, and the framework layer's /users/{id} and
 * /users/{userId}/team_memberships. A user sees and changes only their own account.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    /** Profile fields a user may set when signing up or editing the profile. */
    private static final String[] EDITABLE = {"first_name", "last_name", "email", "phone", "city",
            "state_province", "country_code", "gender", "birth_year", "private_contact_info",
            "email_campaign_opted_out"};

    static void register(StubServer server, Store store) {

        // {email (an email or a phone), password} -> the user with their token.
        server.openApi("POST", "auth/login", r -> {
            ObjectNode user = findByEmailOrPhone(store, r.body(null).path("email").asText(""));
            String password = r.body(null).path("password").asText("");
            if (user == null || password.isEmpty() || !password.equals(user.path("password").asText())) {
                throw new ApiError(401, "The email, phone or password is not correct.");
            }
            user.put("last_login_at", String.valueOf(Store.now()));
            return Views.user(store, user, true);
        });

        // {email_or_phone} -> {message_for_user}; the request is recorded in password_resets.
        server.openApi("POST", "reset_password", r -> {
            String emailOrPhone = r.body(null).path("email_or_phone").asText("").trim();
            if (emailOrPhone.isEmpty()) throw new ApiError(422, "Please enter your email or phone.");
            ObjectNode user = findByEmailOrPhone(store, emailOrPhone);
            if (user == null) throw new ApiError(404, "No account uses " + emailOrPhone + ".");
            boolean byEmail = emailOrPhone.contains("@");
            ObjectNode reset = Store.MAPPER.createObjectNode();
            reset.put("user_id", user.path("id").asLong());
            reset.put("sent_to", byEmail ? user.path("email").asText() : user.path("phone").asText());
            reset.put("created_at", String.valueOf(Store.now()));
            store.insert("password_resets", reset);
            ObjectNode json = Store.MAPPER.createObjectNode();
            json.put("email_or_phone", emailOrPhone);
            json.put("message_for_user", byEmail
                    ? "We have emailed instructions for resetting your password to " + reset.path("sent_to").asText() + "."
                    : "We have texted instructions for resetting your password to " + reset.path("sent_to").asText() + ".");
            return json;
        });

        // Sign-up: {"user": {...profile, password, password_confirmation}} -> the new user with a token.
        server.openApi("POST", "users", r -> {
            JsonNode given = r.body("user");
            ObjectNode user = Store.MAPPER.createObjectNode();
            applyProfile(store, user, given);
            if (user.path("first_name").asText("").isBlank()) throw new ApiError(422, "First name can't be blank.");
            if (!user.hasNonNull("email") && !user.hasNonNull("phone")) {
                throw new ApiError(422, "Please enter an email or a phone number.");
            }
            if (!applyPassword(user, given)) throw new ApiError(422, "Password can't be blank.");
            user.put("status", "registered");
            user.put("member_since_at", Store.now());
            store.insert("users", user);
            r.status(201);
            return Views.user(store, user, true);
        });

        server.api("GET", "users/{user_id}", r -> Views.user(store, own(r, store), true));
        server.framework("GET", "/users/{id}", r -> Views.user(store, own(r, store), true));

        // {"user": {...}, "invite_update_password": bool}: an invited user sets a password here
        // and is then registered.
        server.api("PUT", "users/{user_id}", r -> {
            ObjectNode user = own(r, store);
            JsonNode given = r.body("user");
            ObjectNode updated = user.deepCopy();
            applyProfile(store, updated, given);
            if (updated.path("first_name").asText("").isBlank()) throw new ApiError(422, "First name can't be blank.");
            if (!updated.hasNonNull("email") && !updated.hasNonNull("phone")) {
                throw new ApiError(422, "Please enter an email or a phone number.");
            }
            boolean passwordSet = applyPassword(updated, given);
            if ("invited_only".equals(updated.path("status").asText())) {
                if (!passwordSet && r.body(null).path("invite_update_password").asBoolean()) {
                    throw new ApiError(422, "Password can't be blank.");
                }
                if (passwordSet) updated.put("status", "registered");
            }
            user.setAll(updated);
            return Views.user(store, user, true);
        });

        // Deletes the account with its memberships, devices and token.
        server.api("DELETE", "users/{user_id}", r -> {
            ObjectNode user = own(r, store);
            long id = user.path("id").asLong();
            store.table("users").remove(user);
            store.deleteWhere("members", "user_id", id);
            store.deleteWhere("mobile_devices", "user_id", id);
            store.dropTokens(id);
            return null;
        });

        StubServer.Handler teamMemberships = r -> {
            long userId = own(r, store).path("id").asLong();
            ArrayNode json = Store.MAPPER.createArrayNode();
            List<ObjectNode> members = store.where("members", "user_id", userId);
            for (ObjectNode member : members) {
                if (member.hasNonNull("team_id")) json.add(Views.teamMembership(store, member));
            }
            return json;
        };
        server.api("GET", "users/{user_id}/team_memberships", teamMemberships);
        server.framework("GET", "/users/{user_id}/team_memberships", teamMemberships);

        server.api("GET", "users/{user_id}/club_memberships", r -> {
            long userId = own(r, store).path("id").asLong();
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode member : store.where("members", "user_id", userId)) {
                if (!member.hasNonNull("team_id") && member.hasNonNull("club_id")) {
                    json.add(Views.clubMembership(store, member));
                }
            }
            return json;
        });

        // {"mobile_device": {device_type, device_token, app_version, platform_version}}: the token
        // is registered for the signed-in user, replacing any earlier record of the same token.
        server.api("POST", "mobile_devices", r -> {
            JsonNode given = r.body("mobile_device");
            String token = given.path("device_token").asText("").trim();
            if (token.isEmpty()) throw new ApiError(422, "device_token can't be blank");
            store.table("mobile_devices").removeIf(d -> d.path("device_token").asText().equals(token));
            ObjectNode device = Store.MAPPER.createObjectNode();
            device.put("user_id", r.userId());
            device.put("device_type", given.path("device_type").asText(null));
            device.put("device_token", token);
            device.put("app_version", given.path("app_version").asText(null));
            device.put("platform_version", given.path("platform_version").asText(null));
            store.insert("mobile_devices", device);
            r.status(201);
            return device;
        });
    }

    /** The user named by the path, which must be the signed-in user. */
    private static ObjectNode own(Request r, Store store) {
        long id = r.id(r.params.containsKey("id") ? "id" : "user_id");
        if (id != r.userId()) throw new ApiError(403, "You can only use your own account.");
        return r.user();
    }

    /**
     * A user by email (any case) or by phone, or null. Phones compare by their digits; a phone
     * given with the international calling code (up to 3 digits) in front of the stored national
     * number, as "+1 617..." for "(617) ...", is the same phone.
     */
    static ObjectNode findByEmailOrPhone(Store store, String emailOrPhone) {
        String text = emailOrPhone.trim();
        String digits = text.replaceAll("\\D", "");
        for (ObjectNode user : store.table("users")) {
            String stored = user.path("phone").asText().replaceAll("\\D", "");
            if (text.contains("@")) {
                if (text.equalsIgnoreCase(user.path("email").asText())) return user;
            } else if (!digits.isEmpty() && !stored.isEmpty() && digits.endsWith(stored)
                    && digits.length() - stored.length() <= 3) {
                return user;
            }
        }
        return null;
    }

    /**
     * Copies the editable fields that the body gives (a blank string clears one). The country
     * code may come as a country name instead. Email and phone must not belong to another user.
     */
    private static void applyProfile(Store store, ObjectNode user, JsonNode given) {
        applyFields(store, user, given, EDITABLE);
        for (String field : new String[]{"email", "phone"}) {
            ObjectNode holder = user.hasNonNull(field) ? findByEmailOrPhone(store, user.get(field).asText()) : null;
            if (holder != null && holder.path("id").asLong() != user.path("id").asLong(-1)) {
                throw new ApiError(422, user.get(field).asText() + " is already used by another account.");
            }
        }
    }

    /**
     * Copies the given fields that the body holds (a blank string clears one). The country code
     * may come as a country name instead; it must be a known country's, and is kept as its code.
     */
    static void applyFields(Store store, ObjectNode row, JsonNode given, String[] fields) {
        for (String field : fields) {
            JsonNode value = given.get(field);
            if (value == null || value.isNull()) continue;
            if (value.isTextual() && value.asText().isBlank()) row.remove(field);
            else row.set(field, value.isTextual() ? Store.MAPPER.getNodeFactory().textNode(value.asText().trim()) : value);
        }
        if (!row.hasNonNull("country_code") && given.hasNonNull("country")) {
            for (ObjectNode country : store.table("countries")) {
                if (country.path("name").asText().equalsIgnoreCase(given.get("country").asText())) {
                    row.put("country_code", country.path("code").asText());
                }
            }
        }
        if (row.hasNonNull("country_code")) {
            ObjectNode country = store.country(row.get("country_code").asText());
            if (country == null) throw new ApiError(422, "Unknown country.");
            row.put("country_code", country.path("code").asText());
        }
    }

    /** Sets the password when the body gives a non-blank one; the confirmation must match. */
    private static boolean applyPassword(ObjectNode user, JsonNode given) {
        String password = given.path("password").asText("");
        if (password.isEmpty()) return false;
        if (given.hasNonNull("password_confirmation") && !password.equals(given.get("password_confirmation").asText())) {
            throw new ApiError(422, "The password confirmation does not match.");
        }
        user.put("password", password);
        return true;
    }
}
