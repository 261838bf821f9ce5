// Stand-in for the app's own backend (not available): payment requests, payers, member payments, forms and the merchant account.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The organiser's side: payment requests ("payments", each with its payment_variants) of the
 * signed-in user's merchant account (kept in the user's "merchant_account"), their payers (a
 * "member_payments" row per team member or non-member payer it is sent to), the account's own
 * payers ("payers") and forms ("mao_forms"). The payer's side: what the signed-in user owes (the
 * member payments of their members that were sent and are not paid), the payment check, a form's
 * answers, and what they paid (transactions). A card payment is billing: make_payment asks the
 * server's Billing, which answers unpaid; only a test may install one that takes the payment.
 * Member payment status: "Not yet notified", "pending", "paid", "paid offline" or "failed".
 */
public final class PaymentRoutes {

    private PaymentRoutes() {
    }

    /** Takes a card payment of a member payment; true when the money was taken. */
    public interface Billing {
        boolean charge(ObjectNode memberPayment, String paymentMethodId);
    }

    private static final Billing UNPAID = (memberPayment, paymentMethodId) -> false;
    private static final Map<Store, Billing> BILLING = new WeakHashMap<>();

    static void billing(Store store, Billing billing) {
        BILLING.put(store, billing);
    }

    static final int PAGE_SIZE = 50;
    /** A payer's lock on a member payment while paying, in seconds. */
    static final long LOCK_SECONDS = 15 * 60;

    static void register(StubServer server, Store store) {

        // ---- merchant account ----

        // The browser's return from the card processor's sign-up, with the state the app sent:
        // the user's account is made with the group name.
        server.open("GET", "/third_party_merchant_created_ios", r -> {
            if (r.query("code") == null || r.query("code").isBlank()) throw new ApiError(400, "The sign-up was not completed.");
            JsonNode state;
            try {
                state = Store.MAPPER.readTree(r.query("state") == null ? "" : r.query("state"));
            } catch (Exception e) {
                throw new ApiError(400, "The sign-up state is not valid.");
            }
            ObjectNode user = state == null ? null : store.find("users", state.path("user_id").asLong());
            if (user == null) throw new ApiError(404, "User not found");
            ObjectNode account = Store.MAPPER.createObjectNode();
            account.put("id", nextAccountId(store));
            account.put("account_name", state.path("group_name").asText(Views.fullName(user)));
            account.put("publishable_key", "pk_" + r.query("code"));
            account.put("active_flag", true);
            account.put("created_at", String.valueOf(Store.now()));
            user.set("merchant_account", account);
            return Store.MAPPER.createObjectNode().put("message", "Your payments account is ready. Return to the app.");
        });

        server.api("PUT", "merchant_account", r -> {
            String name = r.body(null).path("account_name").asText("").trim();
            if (name.isEmpty()) throw new ApiError(422, "Account name can't be blank.");
            account(r).put("account_name", name);
            return account(r);
        });

        server.api("DELETE", "merchant_account", r -> {
            long accountId = account(r).path("id").asLong();
            for (ObjectNode payment : store.where("payments", "merchant_account_id", accountId)) {
                store.deleteWhere("member_payments", "payment_id", payment.path("id").asLong());
            }
            store.deleteWhere("payments", "merchant_account_id", accountId);
            store.deleteWhere("payers", "merchant_account_id", accountId);
            r.user().remove("merchant_account");
            return null;
        });

        // ---- payment requests ----

        server.framework("GET", "/payments", r -> {
            String view = r.query("view") == null ? "active" : r.query("view");
            List<ObjectNode> payments = new ArrayList<>();
            for (ObjectNode payment : store.where("payments", "merchant_account_id", account(r).path("id").asLong())) {
                ObjectNode json = payment(store, payment);
                boolean archived = payment.path("archived").asBoolean();
                boolean complete = json.path("payment_complete?").asBoolean();
                boolean wanted;
                switch (view) {
                    case "active": wanted = !archived && !complete; break;
                    case "paid": wanted = !archived && complete; break;
                    case "archived": wanted = archived; break;
                    default: throw new ApiError(400, "Unknown view " + view);
                }
                if (wanted) payments.add(json);
            }
            payments.sort((a, b) -> Long.compare(b.path("id").asLong(), a.path("id").asLong()));
            return page(payments, r);
        });

        server.framework("POST", "/payments", r -> {
            ObjectNode payment = Store.MAPPER.createObjectNode();
            payment.put("merchant_account_id", account(r).path("id").asLong());
            payment.putArray("payment_variants");
            applyPayment(store, r, payment);
            store.insert("payments", payment);
            r.status(201);
            return payment(store, payment);
        });

        // The request's own link, which the organiser shares with payers, on this server.
        server.framework("GET", "/payments/{id}", r -> payment(store, ownPayment(store, r, r.id("id")))
                .put("tiny_url", "http://" + r.header("Host") + "/payments/" + r.id("id")));

        server.framework("PUT", "/payments/{id}", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("id"));
            applyPayment(store, r, payment);
            return payment(store, payment);
        });

        server.framework("DELETE", "/payments/{id}", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("id"));
            for (ObjectNode mp : store.where("member_payments", "payment_id", payment.path("id").asLong())) {
                if (paid(mp)) throw new ApiError(422, "A payment request that has been paid can't be deleted; archive it instead.");
            }
            store.deleteWhere("member_payments", "payment_id", payment.path("id").asLong());
            store.table("payments").remove(payment);
            return null;
        });

        for (String action : new String[]{"archive", "unarchive"}) {
            server.framework("PUT", "/payments/{id}/" + action, r -> {
                ObjectNode payment = ownPayment(store, r, r.id("id"));
                payment.put("archived", action.equals("archive"));
                if (action.equals("archive")) payment.put("archive_date_at", Store.now());
                else payment.remove("archive_date_at");
                return payment(store, payment);
            });
        }

        // Sends the request to its payers at notify_at (epoch seconds); earlier is refused.
        server.framework("PUT", "/payments/{id}/notifications/send_all_later", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("id"));
            long notifyAt = r.body(null).path("notify_at").asLong(r.body("team_payment_event").path("notify_at").asLong(0));
            if (notifyAt <= Store.now()) throw new ApiError(422, "Please pick a time in the future.");
            if (payers(store, payment).isEmpty()) throw new ApiError(422, "Please add payers first.");
            payment.put("notify_at", notifyAt);
            return payment(store, payment);
        });

        // ---- payers of a payment request ----

        // Who may be added: the members of one team (tid), or the account's own payers.
        server.framework("GET", "/payments/{pId}/mobile_payers", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("pId"));
            List<ObjectNode> rows = new ArrayList<>();
            if (r.query("tid") != null) {
                ObjectNode team = organisedTeam(store, r, Long.parseLong(r.query("tid")));
                for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                    rows.add(notification(store, payment, member, null, assignment(store, payment, "member_id", member)));
                }
            } else {
                for (ObjectNode payer : store.where("payers", "merchant_account_id", account(r).path("id").asLong())) {
                    rows.add(notification(store, payment, null, payer, assignment(store, payment, "payer_id", payer)));
                }
            }
            return page(rows, r);
        });

        server.framework("GET", "/payments/{pId}/payers", r -> page(assigned(store, ownPayment(store, r, r.id("pId"))), r));

        // The organiser's teams, each "full", "partialy" or "none" as its members are payers of
        // the request; the account's own payers come as a team-less row.
        server.framework("GET", "/payments/{pId}/teams", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("pId"));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode team : organisedTeams(store, r)) {
                int count = 0, assigned = 0;
                for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                    count++;
                    if (assignment(store, payment, "member_id", member) != null) assigned++;
                }
                json.add(teamPayment(team.path("id").asLong(), team.path("name").asText(), count, assigned));
            }
            List<ObjectNode> own = store.where("payers", "merchant_account_id", account(r).path("id").asLong());
            if (!own.isEmpty()) {
                int assigned = 0;
                for (ObjectNode payer : own) if (assignment(store, payment, "payer_id", payer) != null) assigned++;
                json.add(teamPayment(null, "Payers", own.size(), assigned));
            }
            return json;
        });

        // {member_ids, payer_ids, team_ids (all their members), user_ids {memberId: [userIds]}}
        server.framework("PUT", "/payments/{pId}/move_to_payer_list", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("pId"));
            for (ObjectNode member : selectedMembers(store, r)) {
                if (assignment(store, payment, "member_id", member) == null) {
                    ObjectNode mp = newMemberPayment(payment);
                    mp.put("member_id", member.path("id").asLong());
                    mp.put("team_id", member.path("team_id").asLong());
                    store.insert("member_payments", mp);
                }
            }
            for (ObjectNode payer : selectedPayers(store, r)) {
                if (assignment(store, payment, "payer_id", payer) == null) {
                    ObjectNode mp = newMemberPayment(payment);
                    mp.put("payer_id", payer.path("id").asLong());
                    store.insert("member_payments", mp);
                }
            }
            return Store.MAPPER.createArrayNode().addAll(assigned(store, payment));
        });

        server.framework("PUT", "/payments/{pId}/remove_from_payer_list", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("pId"));
            List<ObjectNode> gone = new ArrayList<>();
            for (ObjectNode member : selectedMembers(store, r)) gone.add(assignment(store, payment, "member_id", member));
            for (ObjectNode payer : selectedPayers(store, r)) gone.add(assignment(store, payment, "payer_id", payer));
            for (ObjectNode mp : gone) {
                if (mp == null) continue;
                if (paid(mp)) throw new ApiError(422, "A payer who has paid can't be removed.");
                store.table("member_payments").remove(mp);
            }
            return Store.MAPPER.createArrayNode().addAll(assigned(store, payment));
        });

        // Sends the request to its payers that are not paid: all of them, or those of team_id or
        // of member_ids/payer_ids. send_reminders with end_date and days_interval is stored.
        server.framework("PUT", "/payments/{pId}/notifications/send_all", r -> {
            ObjectNode payment = ownPayment(store, r, r.id("pId"));
            JsonNode body = r.body(null);
            List<ObjectNode> targets = new ArrayList<>();
            for (ObjectNode mp : payers(store, payment)) {
                boolean wanted = !body.has("member_ids") && !body.has("payer_ids")
                        ? !body.hasNonNull("team_id") || mp.path("team_id").asLong() == body.get("team_id").asLong()
                        : contains(body.path("member_ids"), mp.path("member_id").asLong(-1))
                          || contains(body.path("payer_ids"), mp.path("payer_id").asLong(-1));
                if (wanted && !paid(mp)) targets.add(mp);
            }
            if (targets.isEmpty()) throw new ApiError(422, "There is no one to send this payment request to.");
            for (ObjectNode mp : targets) send(mp);
            payment.put("notified_at", String.valueOf(Store.now()));
            payment.remove("notify_at");
            reminders(payment, body);
            return Store.MAPPER.createObjectNode().put("sent", targets.size());
        });

        for (String action : new String[]{"send_now", "resend_now"}) {
            server.framework("PUT", "/payments/{pId}/notifications/{memberPaymentId}/" + action, r -> {
                ObjectNode payment = ownPayment(store, r, r.id("pId"));
                ObjectNode mp = store.get("member_payments", r.id("memberPaymentId"), "Payer");
                if (mp.path("payment_id").asLong() != payment.path("id").asLong()) throw new ApiError(404, "Payer not found");
                if (paid(mp)) throw new ApiError(422, "This payer has paid.");
                send(mp);
                if (!payment.hasNonNull("notified_at")) payment.put("notified_at", String.valueOf(Store.now()));
                reminders(payment, r.body(null));
                return notification(store, payment, mp);
            });
        }

        // The organiser's record of a payment made outside the app, with the variant paid.
        server.framework("PUT", "/member_payments/{id}/set_payment_status_paid", r -> {
            ObjectNode mp = store.get("member_payments", r.id("id"), "Payer");
            ObjectNode payment = ownPayment(store, r, mp.path("payment_id").asLong());
            long variant = r.body(null).path("payment_variant_id").asLong(0);
            if (variant != 0) variant(payment, variant);
            mp.put("status", "paid offline");
            mp.put("payment_variant_id", variant != 0 ? variant : firstVariantId(payment));
            mp.put("paid_at", String.valueOf(Store.now()));
            return notification(store, payment, mp);
        });

        server.framework("PUT", "/member_payments/{id}/set_payment_status_unpaid", r -> {
            ObjectNode mp = store.get("member_payments", r.id("id"), "Payer");
            ObjectNode payment = ownPayment(store, r, mp.path("payment_id").asLong());
            if ("paid".equals(mp.path("status").asText())) throw new ApiError(422, "A card payment can't be marked unpaid.");
            mp.put("status", mp.hasNonNull("notified_at") ? "pending" : "Not yet notified");
            mp.remove("paid_at");
            return notification(store, payment, mp);
        });

        // ---- the account's payers ----

        // The account's own payers as a team-less row, then the organiser's teams as payer groups.
        server.framework("GET", "/payers/teams", r -> {
            ArrayNode json = Store.MAPPER.createArrayNode();
            json.addObject().put("team_name", account(r).path("account_name").asText());
            for (ObjectNode team : organisedTeams(store, r)) {
                json.add(teamPayment(team.path("id").asLong(), team.path("name").asText(), 0, 0).without("assigned"));
            }
            return json;
        });

        // The members of team_id as payers, or the account's own payers, with their counts.
        server.framework("GET", "/payers", r -> {
            long accountId = account(r).path("id").asLong();
            List<ObjectNode> rows = new ArrayList<>();
            if (r.query("team_id") != null) {
                ObjectNode team = organisedTeam(store, r, Long.parseLong(r.query("team_id")));
                for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                    rows.add(payer(store, accountId, Views.member(store, member), "member_id", member.path("id").asLong()));
                }
            } else {
                for (ObjectNode payer : store.where("payers", "merchant_account_id", accountId)) {
                    rows.add(payer(store, accountId, payer, "payer_id", payer.path("id").asLong()));
                }
            }
            Views.sortByName(rows);
            return Store.MAPPER.createArrayNode().addAll(rows);
        });

        server.framework("GET", "/users/{userId}/merchant_accounts/{merchantAccountId}/payers/{id}", r ->
                payer(store, account(r).path("id").asLong(), ownPayer(store, r), "payer_id", r.id("id")));

        server.framework("POST", "/users/{userId}/merchant_accounts/{merchantAccountId}/payers", r -> {
            ObjectNode payer = Store.MAPPER.createObjectNode();
            payer.put("merchant_account_id", account(r).path("id").asLong());
            applyPayer(r, payer);
            store.insert("payers", payer);
            r.status(201);
            return payer(store, payer.path("merchant_account_id").asLong(), payer, "payer_id", payer.path("id").asLong());
        });

        server.framework("PUT", "/users/{userId}/merchant_accounts/{merchantAccountId}/payers/{id}", r -> {
            ObjectNode payer = ownPayer(store, r);
            applyPayer(r, payer);
            return payer(store, payer.path("merchant_account_id").asLong(), payer, "payer_id", payer.path("id").asLong());
        });

        server.framework("DELETE", "/users/{userId}/merchant_accounts/{merchantAccountId}/payers/{id}", r -> {
            ObjectNode payer = ownPayer(store, r);
            for (ObjectNode mp : store.where("member_payments", "payer_id", payer.path("id").asLong())) {
                if (paid(mp)) throw new ApiError(422, "A payer who has paid can't be deleted.");
            }
            store.deleteWhere("member_payments", "payer_id", payer.path("id").asLong());
            store.table("payers").remove(payer);
            return null;
        });

        // ---- forms ----

        server.framework("GET", "/users/{userId}/merchant_accounts/{merchantAccountId}/mao_forms", r -> {
            long accountId = account(r).path("id").asLong();
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode form : store.where("mao_forms", "merchant_account_id", accountId)) {
                json.addObject().put("id", form.path("id").asLong()).put("name", form.path("form_name").asText())
                        .put("merchant_account_id", accountId).put("has_mao_forms", true);
            }
            return json;
        });

        // Whether the account has forms to attach to a request.
        server.framework("GET", "/merchant_accounts/{merchantAccountId}/mao_forms_info", r -> {
            long accountId = account(r).path("id").asLong();
            if (r.id("merchantAccountId") != accountId) throw new ApiError(404, "Merchant account not found");
            List<ObjectNode> forms = store.where("mao_forms", "merchant_account_id", accountId);
            ObjectNode json = Store.MAPPER.createObjectNode().put("merchant_account_id", accountId).put("has_mao_forms", !forms.isEmpty());
            if (!forms.isEmpty()) json.put("id", forms.get(0).path("id").asLong()).put("name", forms.get(0).path("form_name").asText());
            return json;
        });

        // A payer's answers to the form of the request, for its organiser.
        server.framework("GET", "/member_payments/{teamMemberPaymentId}/mao_form", r -> {
            ObjectNode mp = store.get("member_payments", r.id("teamMemberPaymentId"), "Payer");
            ObjectNode payment = ownPayment(store, r, mp.path("payment_id").asLong());
            ObjectNode form = form(store, payment);
            if (form == null) throw new ApiError(404, "This payment request has no form.");
            ObjectNode json = form.deepCopy();
            json.set("answer", mp.has("answers") ? mp.get("answers") : Store.MAPPER.createArrayNode());
            json.put("full_name", name(store, mp));
            return json;
        });

        // {form: [{title, answer, ...}], mao_form_id, team_member_payment_id}: every required
        // question needs an answer.
        server.framework("POST", "/mao_forms/{id}/answers", r -> {
            ObjectNode form = store.get("mao_forms", r.id("id"), "Form");
            ObjectNode mp = owed(store, r, r.body(null).path("team_member_payment_id").asLong());
            ObjectNode payment = store.get("payments", mp.path("payment_id").asLong(), "Payment");
            if (payment.path("mao_form_id").asLong(-1) != form.path("id").asLong()) throw new ApiError(422, "This form is not part of the payment.");
            ArrayNode answers = Store.MAPPER.createArrayNode();
            for (JsonNode question : form.path("form")) {
                String answer = "";
                for (JsonNode given : r.body(null).path("form")) {
                    if (given.path("title").asText().equals(question.path("title").asText())) answer = given.path("answer").asText("").trim();
                }
                if (question.path("required").asLong() == 1 && answer.isEmpty()) {
                    throw new ApiError(422, question.path("title").asText() + " needs an answer.");
                }
                answers.add(((ObjectNode) question.deepCopy()).put("answer", answer));
            }
            mp.set("answers", answers);
            r.status(201);
            ObjectNode json = form.deepCopy();
            json.set("answer", answers);
            return json;
        });

        // ---- the payer's side ----

        server.framework("GET", "/users/{userId}/owed_payments", r -> {
            if (r.id("userId") != r.userId()) throw new ApiError(403, "You can only see your own payments.");
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode mp : store.table("member_payments")) {
                String status = mp.path("status").asText();
                if (payingUsers(store, mp).contains(r.userId()) && (status.equals("pending") || status.equals("failed"))) {
                    rows.add(owedPayment(store, mp));
                }
            }
            return page(rows, r);
        });

        // GET: whether someone else is paying it now or has paid it. PUT: the signed-in user
        // starts paying it and holds the lock.
        StubServer.Handler check = r -> {
            ObjectNode mp = owed(store, r, r.id("memberPaymentId"));
            if (mp.path("payment_id").asLong() != r.id("paymentEventId")) throw new ApiError(404, "Payment not found");
            boolean locked = mp.path("locked_by_user_id").asLong(r.userId()) != r.userId()
                    && mp.path("locked_at").asLong() + LOCK_SECONDS > Store.now() && !paid(mp);
            if ("PUT".equals(r.method) && !locked && !paid(mp)) {
                mp.put("locked_by_user_id", r.userId());
                mp.put("locked_at", Store.now());
            }
            ObjectNode json = Store.MAPPER.createObjectNode();
            json.put("payment_locked", locked);
            json.put("payment_locked_by", locked ? userName(store, mp.path("locked_by_user_id").asLong()) : null);
            json.put("payment_paid", paid(mp));
            json.put("payment_paid_by", paid(mp) ? paidBy(store, mp) : null);
            return json;
        };
        server.framework("GET", "/users/{userId}/payments/{paymentEventId}/member_payments/{memberPaymentId}/check", check);
        server.framework("PUT", "/users/{userId}/payments/{paymentEventId}/member_payments/{memberPaymentId}/check", check);

        // A card payment: billing takes it or not; an unpaid answer records a failed attempt.
        for (String kind : new String[]{"make_payment", "make_subscription_payment"}) {
            server.api("POST", "member_payments/{id}/" + kind, r -> {
                ObjectNode mp = owed(store, r, r.id("id"));
                ObjectNode payment = store.get("payments", mp.path("payment_id").asLong(), "Payment");
                if (paid(mp)) throw new ApiError(422, "This payment has been paid by " + paidBy(store, mp) + ".");
                String method = r.query("stripe_payment_method_id");
                if (method == null || method.isBlank()) throw new ApiError(422, "No card was given.");
                Integer variantId = r.queryInt("payment_variant_id");
                ObjectNode variant = variant(payment, variantId == null || variantId == 0 ? firstVariantId(payment) : variantId);
                if (!BILLING.getOrDefault(store, UNPAID).charge(mp, method)) {
                    mp.put("status", "failed");
                    mp.remove("locked_by_user_id");
                    throw new ApiError(402, "Your card was not charged. Please try again.");
                }
                mp.put("status", "paid");
                mp.put("payment_variant_id", variant.path("id").asLong());
                mp.put("paid_by_user_id", r.userId());
                mp.put("paid_at", String.valueOf(Store.now()));
                mp.put("subscription", kind.equals("make_subscription_payment"));
                mp.remove("locked_by_user_id");
                ObjectNode json = Store.MAPPER.createObjectNode();
                json.put("payment_intent_id", "pi_" + mp.path("id").asLong());
                json.put("requires_action", false);
                json.put("authenticate", false);
                return json;
            });
        }

        server.api("GET", "member_payments/{payment_intent_id}/confirm", r -> {
            String intent = r.params.get("payment_intent_id");
            ObjectNode mp = intent.startsWith("pi_") ? store.find("member_payments", parse(intent.substring(3))) : null;
            if (mp == null || mp.path("paid_by_user_id").asLong() != r.userId()) throw new ApiError(404, "Payment not found");
            return Store.MAPPER.createObjectNode().put("status", mp.path("status").asText());
        });

        // What the signed-in user paid by card, newest first.
        server.framework("GET", "/transactions", r -> {
            List<ObjectNode> rows = new ArrayList<>();
            for (ObjectNode mp : store.where("member_payments", "paid_by_user_id", r.userId())) {
                if ("paid".equals(mp.path("status").asText())) rows.add(transaction(store, mp));
            }
            rows.sort((a, b) -> Long.compare(memberPaymentPaidAt(store, b), memberPaymentPaidAt(store, a)));
            return page(rows, r);
        });
    }

    // ---- the signed-in user's records ----

    static ObjectNode account(Request r) {
        JsonNode account = r.user().get("merchant_account");
        if (account == null || !account.isObject()) throw new ApiError(403, "Please set up your payments account first.");
        return (ObjectNode) account;
    }

    private static long nextAccountId(Store store) {
        long id = 0;
        for (ObjectNode user : store.table("users")) id = Math.max(id, user.path("merchant_account").path("id").asLong());
        return id + 1;
    }

    static ObjectNode ownPayment(Store store, Request r, long id) {
        ObjectNode payment = store.get("payments", id, "Payment");
        if (payment.path("merchant_account_id").asLong() != account(r).path("id").asLong()) throw new ApiError(404, "Payment not found");
        return payment;
    }

    private static ObjectNode ownPayer(Store store, Request r) {
        ObjectNode payer = store.get("payers", r.id("id"), "Payer");
        if (payer.path("merchant_account_id").asLong() != account(r).path("id").asLong()) throw new ApiError(404, "Payer not found");
        return payer;
    }

    /** A member payment that the signed-in user may pay, else a 404. */
    private static ObjectNode owed(Store store, Request r, long id) {
        ObjectNode mp = store.get("member_payments", id, "Payment");
        if (!payingUsers(store, mp).contains(r.userId())) throw new ApiError(404, "Payment not found");
        return mp;
    }

    /** The teams the user runs: organiser or payment manager. */
    static List<ObjectNode> organisedTeams(Store store, Request r) {
        List<ObjectNode> teams = new ArrayList<>();
        for (ObjectNode member : store.where("members", "user_id", r.userId())) {
            if (member.hasNonNull("team_id") && ("organiser".equals(member.path("member_type").asText())
                    || member.path("permissions").path("Payment manager").asBoolean())) {
                ObjectNode team = store.find("teams", member.get("team_id").asLong());
                if (team != null) teams.add(team);
            }
        }
        return teams;
    }

    private static ObjectNode organisedTeam(Store store, Request r, long teamId) {
        for (ObjectNode team : organisedTeams(store, r)) if (team.path("id").asLong() == teamId) return team;
        throw new ApiError(403, "You don't manage payments of this team.");
    }

    // ---- changes ----

    /**
     * {"team_payment_event": {...}}: a title and an amount above 0 are needed; each variant
     * with an id is changed (or dropped with _destroy), each without one is added. A request
     * with no variant gets one of its own amount.
     */
    private static void applyPayment(Store store, Request r, ObjectNode payment) {
        JsonNode given = r.body("team_payment_event");
        String title = given.path("title").asText(payment.path("title").asText("")).trim();
        double amount = given.has("amount") ? given.path("amount").asDouble(0) : payment.path("amount").asDouble(0);
        if (title.isEmpty() || "null".equals(title)) throw new ApiError(422, "Title can't be blank.");
        if (amount <= 0) throw new ApiError(422, "Amount must be greater than 0.");
        payment.put("title", title);
        payment.put("amount", money(amount));
        for (String field : new String[]{"explanation", "due_date_at", "currency_code", "event_title"}) {
            if (given.has(field)) payment.put(field, given.get(field).isNull() ? null : given.get(field).asText());
        }
        for (String field : new String[]{"team_id", "event_id", "mao_form_id", "num_subscription_payments"}) {
            if (given.has(field)) {
                long value = given.get(field).asLong(0);
                if (value > 0) payment.put(field, value);
                else payment.remove(field);
            }
        }
        for (String field : new String[]{"payer_pays_collection_fee", "allows_subscription_payment", "attach_form"}) {
            if (given.has(field)) payment.put(field, given.get(field).asBoolean());
        }
        if (payment.hasNonNull("team_id")) {
            ObjectNode team = organisedTeam(store, r, payment.get("team_id").asLong());
            payment.put("team_title", team.path("name").asText());
        } else {
            payment.remove("team_title");
        }
        if (payment.hasNonNull("event_id")) {
            ObjectNode event = store.get("events", payment.get("event_id").asLong(), "Event");
            if (event.path("team_id").asLong() != payment.path("team_id").asLong(-1)) throw new ApiError(422, "The event is not one of the team's.");
            payment.put("event_title", event.path("title").asText());
        }
        if (payment.hasNonNull("mao_form_id")) store.get("mao_forms", payment.get("mao_form_id").asLong(), "Form");
        ArrayNode variants = (ArrayNode) payment.get("payment_variants");
        for (JsonNode v : given.path("payment_variants_attributes")) {
            ObjectNode existing = null;
            for (JsonNode old : variants) if (v.path("id").asLong(0) != 0 && old.path("id").asLong() == v.path("id").asLong()) existing = (ObjectNode) old;
            if (v.path("_destroy").asBoolean()) {
                if (existing != null) variants.remove(indexOf(variants, existing));
                continue;
            }
            String name = v.path("variant_name").asText("").trim();
            double variantAmount = v.path("variant_amount").asDouble(0);
            if (name.isEmpty() || variantAmount <= 0) throw new ApiError(422, "Each option needs a name and an amount above 0.");
            if (existing == null) existing = variants.addObject().put("id", nextVariantId(store, variants));
            existing.put("variant_name", name).put("variant_amount", variantAmount);
        }
        if (variants.isEmpty()) {
            variants.addObject().put("id", nextVariantId(store, variants)).put("variant_name", title).put("variant_amount", amount);
        }
        JsonNode notifyAt = r.body(null).path("notify_at");
        if (notifyAt.asLong(0) > Store.now()) payment.put("notify_at", notifyAt.asLong());
    }

    /** One past the highest option id of the stored requests and of the options being given (a new request is not stored yet). */
    private static long nextVariantId(Store store, ArrayNode variants) {
        long id = 0;
        for (ObjectNode p : store.table("payments")) for (JsonNode old : p.path("payment_variants")) id = Math.max(id, old.path("id").asLong());
        for (JsonNode old : variants) id = Math.max(id, old.path("id").asLong());
        return id + 1;
    }

    private static int indexOf(ArrayNode array, JsonNode node) {
        for (int i = 0; i < array.size(); i++) if (array.get(i) == node) return i;
        return -1;
    }

    private static void applyPayer(Request r, ObjectNode payer) {
        JsonNode given = r.body("payer");
        for (String field : new String[]{"first_name", "last_name", "email", "phone"}) {
            String value = given.path(field).asText("").trim();
            if (value.isEmpty() || "null".equals(value)) payer.remove(field);
            else payer.put(field, value);
        }
        if (!payer.hasNonNull("first_name")) throw new ApiError(422, "First name can't be blank.");
        if (!payer.hasNonNull("email") && !payer.hasNonNull("phone")) throw new ApiError(422, "Please enter an email or a phone number.");
    }

    private static ObjectNode newMemberPayment(ObjectNode payment) {
        ObjectNode mp = Store.MAPPER.createObjectNode();
        mp.put("payment_id", payment.path("id").asLong());
        mp.put("status", "Not yet notified");
        return mp;
    }

    private static void send(ObjectNode mp) {
        if (!"failed".equals(mp.path("status").asText())) mp.put("status", "pending");
        mp.put("notified_at", String.valueOf(Store.now()));
        mp.put("sent_count", mp.path("sent_count").asInt() + 1);
    }

    private static void reminders(ObjectNode payment, JsonNode body) {
        if (body.path("send_reminders").asBoolean()) {
            payment.put("has_reminder", true);
            payment.put("days_interval", Math.max(1, body.path("days_interval").asInt(1)));
            payment.put("next_resend_at", Store.now() + 86400L * payment.path("days_interval").asInt());
            if (body.has("end_date")) payment.put("reminders_end_at", body.path("end_date").asLong());
        }
    }

    private static List<ObjectNode> selectedMembers(Store store, Request r) {
        List<ObjectNode> members = new ArrayList<>();
        JsonNode body = r.body(null);
        for (JsonNode id : body.path("member_ids")) {
            ObjectNode member = store.get("members", id.asLong(), "Member");
            organisedTeam(store, r, member.path("team_id").asLong());
            members.add(member);
        }
        body.path("user_ids").fieldNames().forEachRemaining(memberId -> {
            ObjectNode member = store.get("members", parse(memberId), "Member");
            organisedTeam(store, r, member.path("team_id").asLong());
            if (!members.contains(member)) members.add(member);
        });
        for (JsonNode id : body.path("team_ids")) {
            if (id.asLong() == -1) continue;
            ObjectNode team = organisedTeam(store, r, id.asLong());
            for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                if (!members.contains(member)) members.add(member);
            }
        }
        return members;
    }

    private static List<ObjectNode> selectedPayers(Store store, Request r) {
        List<ObjectNode> payers = new ArrayList<>();
        for (JsonNode id : r.body(null).path("payer_ids")) {
            ObjectNode payer = store.get("payers", id.asLong(), "Payer");
            if (payer.path("merchant_account_id").asLong() != account(r).path("id").asLong()) throw new ApiError(404, "Payer not found");
            payers.add(payer);
        }
        // team id -1 stands for the row of the account's own payers
        if (contains(r.body(null).path("team_ids"), -1)) {
            for (ObjectNode payer : store.where("payers", "merchant_account_id", account(r).path("id").asLong())) {
                if (!payers.contains(payer)) payers.add(payer);
            }
        }
        return payers;
    }

    // ---- what is derived ----

    static boolean paid(ObjectNode mp) {
        return mp.path("status").asText().startsWith("paid");
    }

    private static List<ObjectNode> payers(Store store, ObjectNode payment) {
        return store.where("member_payments", "payment_id", payment.path("id").asLong());
    }

    /** The payers of a request as PaymentNotification rows. */
    private static List<ObjectNode> assigned(Store store, ObjectNode payment) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode mp : payers(store, payment)) rows.add(notification(store, payment, mp));
        return rows;
    }

    private static ObjectNode assignment(Store store, ObjectNode payment, String field, ObjectNode who) {
        for (ObjectNode mp : payers(store, payment)) {
            if (mp.path(field).asLong(-1) == who.path("id").asLong()) return mp;
        }
        return null;
    }

    /** The users who may pay a member payment: the member's user, or the users with the payer's email. */
    static List<Long> payingUsers(Store store, ObjectNode mp) {
        List<Long> users = new ArrayList<>();
        ObjectNode member = mp.hasNonNull("member_id") ? store.find("members", mp.get("member_id").asLong()) : null;
        if (member != null && member.hasNonNull("user_id")) users.add(member.get("user_id").asLong());
        ObjectNode payer = mp.hasNonNull("payer_id") ? store.find("payers", mp.get("payer_id").asLong()) : null;
        if (payer != null && payer.hasNonNull("email")) {
            for (ObjectNode user : store.table("users")) {
                if (payer.get("email").asText().equalsIgnoreCase(user.path("email").asText())) users.add(user.path("id").asLong());
            }
        }
        return users;
    }

    private static ObjectNode form(Store store, ObjectNode payment) {
        return payment.hasNonNull("mao_form_id") ? store.find("mao_forms", payment.get("mao_form_id").asLong()) : null;
    }

    private static ObjectNode variant(ObjectNode payment, long id) {
        for (JsonNode v : payment.path("payment_variants")) if (v.path("id").asLong() == id) return (ObjectNode) v;
        throw new ApiError(422, "Unknown payment option.");
    }

    private static long firstVariantId(ObjectNode payment) {
        return payment.path("payment_variants").path(0).path("id").asLong();
    }

    /** What the payer pays for a variant: its amount, with the collection fee if the payer pays it. */
    private static String finalAmount(ObjectNode payment, double amount) {
        return money(payment.path("payer_pays_collection_fee").asBoolean() ? amount * 1.025 + 0.2 : amount);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String name(Store store, ObjectNode mp) {
        if (mp.hasNonNull("member_id")) {
            ObjectNode member = store.find("members", mp.get("member_id").asLong());
            if (member != null) return Views.fullName(Views.member(store, member));
        }
        ObjectNode payer = mp.hasNonNull("payer_id") ? store.find("payers", mp.get("payer_id").asLong()) : null;
        return payer == null ? "" : Views.fullName(payer);
    }

    private static String userName(Store store, long userId) {
        ObjectNode user = store.find("users", userId);
        return user == null ? "" : Views.fullName(user);
    }

    private static String paidBy(Store store, ObjectNode mp) {
        return mp.hasNonNull("paid_by_user_id") ? userName(store, mp.get("paid_by_user_id").asLong()) : "the organiser";
    }

    /** The user whose merchant account the request belongs to (an empty record once it is gone). */
    private static ObjectNode owner(Store store, ObjectNode payment) {
        for (ObjectNode user : store.table("users")) {
            if (user.path("merchant_account").path("id").asLong(-1) == payment.path("merchant_account_id").asLong()) return user;
        }
        return Store.MAPPER.createObjectNode();
    }

    private static String currencySymbol(Store store, ObjectNode payment) {
        return owner(store, payment).path("currency_symbol").asText("");
    }

    /** A payment request as MAOPayments reads it, with its payer counts and collected amount. */
    static ObjectNode payment(Store store, ObjectNode payment) {
        ObjectNode json = payment.deepCopy();
        json.remove("archived");
        json.put("currency_symbol", currencySymbol(store, payment));
        ObjectNode team = payment.hasNonNull("team_id") ? store.find("teams", payment.get("team_id").asLong()) : null;
        json.put("timezone_name", team == null ? "UTC" : team.path("timezone_name").asText("UTC"));
        json.put("has_reminder", payment.path("has_reminder").asBoolean());
        if (payment.path("has_reminder").asBoolean()) {
            // one every days_interval from the first (the stored next_resend_at) until the end date
            long first = payment.path("next_resend_at").asLong(), every = 86400L * payment.path("days_interval").asInt(1);
            long total = Math.max(0, Math.floorDiv(payment.path("reminders_end_at").asLong(first - every) - first, every) + 1);
            long sent = Math.min(total, Store.now() < first ? 0 : (Store.now() - first) / every + 1);
            json.put("total_reminders", total);
            json.put("sent_reminders_count", sent);
            json.put("next_resend_at", first + sent * every);
        }
        json.put("country_code", team != null ? team.path("country_code").asText() : owner(store, payment).path("country_code").asText());
        json.put("final_one_time_pay_amount", finalAmount(payment, payment.path("amount").asDouble()));
        for (JsonNode v : json.withArray("payment_variants")) {
            ((ObjectNode) v).put("final_one_time_pay_amount", finalAmount(payment, v.path("variant_amount").asDouble()));
        }
        int total = 0, paidCount = 0;
        double collected = 0;
        for (ObjectNode mp : payers(store, payment)) {
            total++;
            if (paid(mp)) {
                paidCount++;
                for (JsonNode v : payment.path("payment_variants")) {
                    if (v.path("id").asLong() == mp.path("payment_variant_id").asLong()) collected += v.path("variant_amount").asDouble();
                }
            }
        }
        json.put("total_payers", total);
        json.put("total_paid_payers", paidCount);
        json.put("total_partial_paid_payers", 0);
        json.put("has_payers", total > 0);
        json.put("payment_complete?", total > 0 && paidCount == total);
        json.put("collected_amount", collected);
        json.put("paid_percent", total == 0 ? "0" : String.valueOf(100 * paidCount / total));
        return json;
    }

    private static ObjectNode teamPayment(Long teamId, String name, int count, int assigned) {
        ObjectNode json = Store.MAPPER.createObjectNode();
        if (teamId != null) json.put("team_id", teamId);
        json.put("team_name", name);
        json.put("assigned", assigned == 0 ? "none" : assigned == count ? "full" : "partialy");
        return json;
    }

    /** A payer of a request as PaymentNotification reads it. */
    private static ObjectNode notification(Store store, ObjectNode payment, ObjectNode mp) {
        ObjectNode member = mp.hasNonNull("member_id") ? store.find("members", mp.get("member_id").asLong()) : null;
        ObjectNode payer = mp.hasNonNull("payer_id") ? store.find("payers", mp.get("payer_id").asLong()) : null;
        return notification(store, payment, member, payer, mp);
    }

    /** A member or a payer (team name "-") with its assignment, if any. Its id is the member's or payer's. */
    private static ObjectNode notification(Store store, ObjectNode payment, ObjectNode member, ObjectNode payer, ObjectNode mp) {
        ObjectNode person = member != null ? Views.member(store, member) : payer.deepCopy();
        ObjectNode json = Store.MAPPER.createObjectNode();
        json.put("id", person.path("id").asLong());
        for (String field : new String[]{"first_name", "last_name", "email", "phone", "avatar_thumb_url", "user_id"}) {
            if (person.hasNonNull(field)) json.set(field, person.get(field));
        }
        json.put("full_name", Views.fullName(person));
        json.put("unreachable", !person.hasNonNull("email") && !person.hasNonNull("phone"));
        if (member != null) {
            json.put("team_id", member.path("team_id").asLong());
            json.put("team_name", store.get("teams", member.path("team_id").asLong(), "Team").path("name").asText());
            if (member.hasNonNull("user_id")) {
                ArrayNode users = json.putArray("users");
                users.addObject().put("id", member.get("user_id").asLong()).put("member_id", member.path("id").asLong())
                        .put("full_name", userName(store, member.get("user_id").asLong())).put("is_assigned", mp != null);
            }
        } else {
            json.put("team_name", "-");
        }
        json.put("is_assigned", mp != null);
        String status = mp == null ? "Not yet notified" : mp.path("status").asText();
        json.put("member_payment_status", status);
        json.put("status", status);
        if (mp != null) {
            json.put("member_payment_id", mp.path("id").asLong());
            json.put("notification_id", mp.path("id").asLong());
            json.put("payment_form", mp.has("answers"));
            json.put("failed_count", "failed".equals(status) ? 1 : 0);
            if (paid(mp)) json.put("paid_by_user", paidBy(store, mp));
            json.put("payment_status_message", statusMessage(status));
            json.put("payment_status_message_en", statusMessage(status));
        }
        return json;
    }

    private static String statusMessage(String status) {
        switch (status) {
            case "paid": return "Paid in the app";
            case "paid offline": return "Marked as paid";
            case "pending": return "Waiting for payment";
            case "failed": return "No response";
            default: return "Not sent yet";
        }
    }

    /** A member or payer with counts of its member payments in this account's requests. */
    private static ObjectNode payer(Store store, long accountId, ObjectNode person, String field, long id) {
        ObjectNode json = person.deepCopy();
        json.remove("merchant_account_id");
        json.remove("permissions");
        json.put("full_name", Views.fullName(person));
        if (field.equals("member_id")) {
            json.put("member_id", id);
            json.put("team_name", store.get("teams", person.path("team_id").asLong(), "Team").path("name").asText());
        }
        // registered when a user account stands behind the payer
        ObjectNode user = person.hasNonNull("user_id") ? store.find("users", person.get("user_id").asLong()) : null;
        for (ObjectNode u : store.table("users")) {
            if (user == null && person.hasNonNull("email") && person.get("email").asText().equalsIgnoreCase(u.path("email").asText())) user = u;
        }
        json.put("status", user == null ? "invited_only" : user.path("status").asText());
        int total = 0, paidCount = 0, pending = 0, failed = 0;
        for (ObjectNode mp : store.where("member_payments", field, id)) {
            ObjectNode payment = store.find("payments", mp.path("payment_id").asLong());
            if (payment == null || payment.path("merchant_account_id").asLong() != accountId) continue;
            total++;
            if (paid(mp)) paidCount++;
            else if ("failed".equals(mp.path("status").asText())) failed++;
            else if ("pending".equals(mp.path("status").asText())) pending++;
        }
        json.put("total_count", total);
        json.put("paid_count", paidCount);
        json.put("pending_count", pending);
        json.put("failed_count", failed);
        json.put("outstanding_count", total - paidCount);
        json.put("subscription_count", 0);
        return json;
    }

    /** A member payment the user owes, as OwedPayment reads it: its request with the payer's part. */
    private static ObjectNode owedPayment(Store store, ObjectNode mp) {
        ObjectNode payment = store.get("payments", mp.path("payment_id").asLong(), "Payment");
        ObjectNode json = payment(store, payment);
        json.put("team_member_payment_id", mp.path("id").asLong());
        json.put("full_name", name(store, mp));
        json.put("is_failed", "failed".equals(mp.path("status").asText()));
        json.put("merchant_account_publishable_key", owner(store, payment).path("merchant_account").path("publishable_key").asText());
        ObjectNode form = form(store, payment);
        if (form != null && payment.path("attach_form").asBoolean(true)) {
            json.set("mao_form_api", form.deepCopy().put("mao_form_id", form.path("id").asLong()));
            json.put("is_mao_form_answered", mp.has("answers"));
        } else {
            json.put("is_mao_form_answered", true);
        }
        return json;
    }

    private static ObjectNode transaction(Store store, ObjectNode mp) {
        ObjectNode payment = store.get("payments", mp.path("payment_id").asLong(), "Payment");
        ObjectNode variant = variant(payment, mp.path("payment_variant_id").asLong());
        double amount = variant.path("variant_amount").asDouble();
        double total = Double.parseDouble(finalAmount(payment, amount));
        ObjectNode json = Store.MAPPER.createObjectNode();
        json.put("id", mp.path("id").asLong());
        json.put("title", payment.path("title").asText());
        json.put("amount", amount);
        json.put("total", total);
        json.put("fee", Double.parseDouble(money(total - amount)));
        json.put("currency_symbol", currencySymbol(store, payment));
        json.put("variant", variant.path("variant_name").asText());
        json.put("team", payment.path("team_title").asText("-"));
        json.put("merchant", owner(store, payment).path("merchant_account").path("account_name").asText());
        // each instalment's date as the app reads it, e.g. "Thu, 03 Dec, 2026"
        json.putArray("paid_at").add(new SimpleDateFormat("EEE, dd MMM, yyyy", Locale.ENGLISH)
                .format(new Date(mp.path("paid_at").asLong() * 1000)));
        json.put("status", mp.path("status").asText());
        json.put("allows_subscription_payment", mp.path("subscription").asBoolean());
        return json;
    }

    /** The user's payment fields: whether they have payments, and how many they owe or failed. */
    static void addUserFields(Store store, ObjectNode user, ObjectNode json) {
        int sent = 0, owed = 0, failed = 0;
        for (ObjectNode mp : store.table("member_payments")) {
            if (!mp.hasNonNull("notified_at") || !payingUsers(store, mp).contains(user.path("id").asLong())) continue;
            sent++;
            if ("pending".equals(mp.path("status").asText())) owed++;
            if ("failed".equals(mp.path("status").asText())) failed++;
        }
        json.put("has_payments", sent > 0);
        json.put("user_owed_payments_count", owed + failed);
        json.put("user_failed_payments_count", failed);
    }

    /** The payment request linked to an event, as Event.payments reads it (team_payment_event). */
    static void addEventPayment(Store store, ObjectNode event, ObjectNode json) {
        for (ObjectNode payment : store.where("payments", "event_id", event.path("id").asLong())) {
            json.set("team_payment_event", payment(store, payment));
        }
    }

    private static long memberPaymentPaidAt(Store store, ObjectNode transaction) {
        return store.get("member_payments", transaction.path("id").asLong(), "Payment").path("paid_at").asLong();
    }

    private static boolean contains(JsonNode array, long id) {
        for (JsonNode item : array) if (item.asLong() == id) return true;
        return false;
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "Not found");
        }
    }

    private static ArrayNode page(List<ObjectNode> rows, Request r) {
        int page = r.queryInt("page") == null ? 1 : Math.max(1, r.queryInt("page"));
        ArrayNode json = Store.MAPPER.createArrayNode();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) json.add(rows.get(i));
        return json;
    }
}
