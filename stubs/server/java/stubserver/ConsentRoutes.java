// Stand-in for the consent vendor's web service (not available): the geo answer, a project's
// configuration and the global vendor list, under /consent/ (server.properties points the app's
// consent fetcher here).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The vendor's edge answers the asker's country; every asker here is on this machine, whose
 * country is the seed's consent_geo_country. Configurations are stored per project id.
 */
final class ConsentRoutes {

    private ConsentRoutes() {
    }

    static void register(StubServer server, Store store) {

        server.open("GET", "/consent/edge/json/", r ->
                Store.MAPPER.createObjectNode().put("country", store.setting("consent_geo_country").asText("AA")));

        server.open("GET", "/consent/cmp/v2/{project}/config.json", r -> {
            for (ObjectNode project : store.table("consent_projects")) {
                if (project.path("project_id").asText().equals(r.params.get("project"))) return project.path("config");
            }
            throw new ApiError(404, "No consent project " + r.params.get("project"));
        });

        server.open("GET", "/consent/cmp/v3/vendor-list.json", r -> {
            JsonNode vendorList = store.setting("consent_vendor_list");
            if (vendorList.isMissingNode()) throw new ApiError(404, "No vendor list");
            return vendorList;
        });
    }
}
