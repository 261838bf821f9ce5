// Stand-in for the app's own backend (not available): the start of the app, i.e. the version check and the countries.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * force_update, countries and countries/options: open to anyone.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StubServer server, Store store) {

        // The installed version (query major/minor/maintenance, else the version header) against
        // the seed's app_version: below minimum_version forces the update; below latest_version
        // the app offers it.
        server.openApi("GET", "force_update", r -> {
            int[] asked = {-1, -1, -1};
            Integer major = r.queryInt("major"), minor = r.queryInt("minor"), maintenance = r.queryInt("maintenance");
            if (major != null && minor != null && maintenance != null) {
                asked = new int[]{major, minor, maintenance};
            } else if (r.header("QUARALIO-ANDROID-APP-VERSION") != null) {
                asked = parse(r.header("QUARALIO-ANDROID-APP-VERSION"));
            }
            if (asked == null || asked[0] < 0) {
                throw new ApiError(400, "major, minor and maintenance are required");
            }
            JsonNode versions = store.setting("app_version");
            String latest = versions.path("latest_version").asText();
            String minimum = versions.path("minimum_version").asText();
            boolean force = compare(asked, parse(minimum)) < 0;
            ObjectNode json = Store.MAPPER.createObjectNode();
            json.put("latest_version", latest);
            json.put("force_update", force);
            String installed = asked[0] + "." + asked[1] + "." + asked[2];
            if (force) {
                json.put("message", "Version " + installed + " is no longer supported. Please update to version " + latest + ".");
            } else if (compare(asked, parse(latest)) < 0) {
                json.put("message", "Version " + latest + " is available.");
            }
            return json;
        });

        // [[name, code, "true" when the country has states], ...]
        server.openApi("GET", "countries", r -> {
            ObjectNode json = Store.MAPPER.createObjectNode();
            ArrayNode countries = json.putArray("countries");
            for (ObjectNode country : store.table("countries")) {
                countries.addArray()
                        .add(country.path("name").asText())
                        .add(country.path("code").asText())
                        .add(String.valueOf(country.path("states").size() > 0));
            }
            return json;
        });

        // The form options of one country, found by code (country_locale) or by name (country,
        // which the app URL-encodes before Retrofit encodes it again). A known state_province
        // picks its own timezone as user_timezone.
        server.openApi("GET", "countries/options", r -> {
            ObjectNode country = store.country(r.query("country_locale"));
            String name = r.query("country");
            for (int i = 0; i < 2 && name != null && (name.contains("+") || name.contains("%")); i++) {
                name = StubServer.decode(name);
            }
            for (ObjectNode row : store.table("countries")) {
                if (country == null && row.path("name").asText().equalsIgnoreCase(name)) country = row;
            }
            if (country == null) throw new ApiError(404, "Unknown country");
            ObjectNode json = Store.MAPPER.createObjectNode();
            json.put("country_name", country.path("name").asText());
            json.put("country_code", country.path("code").asText());
            json.set("country_states", country.path("states").deepCopy());
            json.put("state_province_label", country.path("state_province_label").asText(""));
            json.set("timezone_options", country.path("timezones").deepCopy());
            String state = r.query("state_province");
            JsonNode stateZone = state == null ? null : country.path("state_timezones").get(state);
            json.put("user_timezone", stateZone != null ? stateZone.asText() : country.path("timezones").path(0).asText(null));
            json.put("supports_sms", country.path("supports_sms").asBoolean());
            return json;
        });
    }

    /** "5.3.0" as {5, 3, 0}; null when it is not three numbers. */
    static int[] parse(String version) {
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        if (parts.length != 3) return null;
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        }
        return 0;
    }
}
