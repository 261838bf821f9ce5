// Stand-in for the app's own backend (not available): the help questions, and the SMS text bundles and their orders (billing stand-in: orders stay unpaid).
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * help/categories/payments/questions.json and help/categories/questions/{id} from the seeded
 * help_questions; orders/products?type= from the seeded products; POST orders buys a product's
 * texts for the team of the acting member (Logged-Member-Id). No card is ever charged here: an
 * order is stored as unpaid and answered with 402, unless test code has set the setting
 * billing.paid, when the texts are added to the team's total_sms_available.
 */
final class HelpRoutes {

    private HelpRoutes() {
    }

    static void register(StubServer server, Store store) {

        server.api("GET", "help/categories/{category}/questions.json", r -> {
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode question : store.table("help_questions")) {
                if (question.path("category").asText().equals(r.params.get("category"))) json.add(question);
            }
            return json;
        });

        server.api("GET", "help/categories/questions/{id}", r -> store.get("help_questions", r.id("id"), "Question"));

        server.api("GET", "orders/products", r -> {
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode product : store.table("products")) {
                if (product.path("type").asText().equals(r.query("type"))) json.add(product);
            }
            return json;
        });

        server.api("POST", "orders", r -> {
            String productId = r.partText("order[product_id]");
            if (productId == null || r.partText("order[stripe_card_token]") == null) {
                throw new ApiError(400, "order[product_id] and order[stripe_card_token] are required");
            }
            ObjectNode product = store.get("products", Long.parseLong(productId.trim()), "Product");
            String memberId = r.header("Logged-Member-Id");
            ObjectNode member = memberId == null ? null : store.find("members", Long.parseLong(memberId.trim()));
            if (member == null || member.path("user_id").asLong() != r.userId() || !member.hasNonNull("team_id")) {
                throw new ApiError(400, "Open one of your teams to buy texts for it.");
            }
            ObjectNode team = store.get("teams", member.get("team_id").asLong(), "Team");
            boolean paid = store.setting("billing").path("paid").asBoolean();
            ObjectNode order = Store.MAPPER.createObjectNode().put("user_id", r.userId())
                    .put("team_id", team.path("id").asLong()).put("product_id", product.path("id").asLong())
                    .put("status", paid ? "paid" : "unpaid");
            store.insert("orders", order);
            if (!paid) {
                r.status(402);
                return StubServer.error("Your card was not charged: payments can't be taken here, so no texts were added.");
            }
            long texts = team.path("total_sms_available").asLong() + product.path("quantity").asLong();
            team.put("total_sms_available", texts);
            return Store.MAPPER.createObjectNode().put("available_sms_texts", texts).put("team_remaining_sms_texts", texts);
        });
    }
}
