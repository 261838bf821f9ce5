/*
 * Walks through buying an SMS bundle, from the no-texts-left dialog through the bundle list and
 * the card form to the order, then checks the stub server's orders and team rows.
 * cardForFiftyTexts builds the card form with its own ActivityController so that one test can
 * recreate it. orderFiftyTexts also presses order and settles. textsLeft reads the team's
 * remaining count so tests can compare it before and after.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.util.TextBundleDialogs;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.models.Sms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Buying SMS texts from the no-texts-left dialog: the bundles, the card form, the order. Billing
 * is a stand-in that leaves orders unpaid; only these tests set it to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTextBundleActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Chloe, acting as organiser of Harbor Hawks, picks 50 texts and enters a card with the given number. */
    private ActivityController<CreditCardFormActivity> cardForFiftyTexts(String cardNumber) throws Exception {
        // This account logs in with a phone number instead of an email.
        Harness.logIn("+16175550103", "chloe-pass1");
        // Clears the activities that login started, so that later getNextStartedActivity returns
        // the screen started by this flow.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        QuaralioApplication.setLoggedMemberId(103);
        // The no-texts-left dialog, as the team's screens show it.
        TextBundleDialogs.showNoFreeTextsDialog(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), 46);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        Activity bundles = Harness.follow();
        // Each bundle row reads as the number of texts added, then the price. Row 0, the 50-text
        // bundle, is the one picked next.
        assertTrue(Harness.screenText(bundles), Harness.screenText(bundles).contains("+50\n$4.99\n+100\n$8.99\n"));

        ((ListView) bundles.findViewById(R.id.purchase_list)).performItemClick(null, 0, 0);
        bundles.findViewById(R.id.add_credit_card_button).performClick();
        // The card form is built from the started intent with buildActivity, which returns the
        // controller that recreate needs.
        ActivityController<CreditCardFormActivity> form = Robolectric.buildActivity(CreditCardFormActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity card = form.get();
        ((EditText) card.findViewById(R.id.card_number_field)).setText(cardNumber);
        ((EditText) card.findViewById(R.id.card_expiry)).setText("1230");
        ((EditText) card.findViewById(R.id.card_cvv)).setText("123");
        // Nothing has been sent yet; the caller decides whether to press order.
        return form;
    }

    /** Chloe, acting as organiser of Harbor Hawks, orders 50 texts with the given card number. */
    private Activity orderFiftyTexts(String cardNumber) throws Exception {
        Activity card = cardForFiftyTexts(cardNumber).get();
        card.findViewById(R.id.order_now_purchase_sms_button).performClick();
        Harness.settle();
        return card;
    }

    /** The texts that Harbor Hawks has left, as the server keeps them. */
    private long textsLeft() {
        for (ObjectNode team : server.table("teams")) {
            if (team.path("id").asLong() == 11) return team.path("total_sms_available").asLong();
        }
        // -1 stands for a missing team, and it would then fail the before and after comparisons.
        return -1;
    }

    @Test
    public void anUnpaidOrderIsReportedAndAddsNoTexts() throws Exception {
        long before = textsLeft();
        Activity card = orderFiftyTexts("4242424242424242");

        assertTrue(Harness.screenText(card).contains("Your card was not charged"));
        assertFalse(card.isFinishing());
        // get(0) reads the only order, since each test starts with its own server.
        assertEquals("unpaid", server.table("orders").get(0).path("status").asText());
        assertEquals(before, textsLeft());
    }

    @Test
    public void aPaidOrderAddsTheTextsAndHandsThemBack() throws Exception {
        // Setting the server's billing setting to paid is what lets this order succeed.
        server.setting("billing").put("paid", true);
        long before = textsLeft();
        // The number is given with spaces here, so grouped digits must also be accepted.
        Activity card = orderFiftyTexts("4242 4242 4242 4242");

        assertTrue(card.isFinishing());
        // The result intent carries an Sms object under this key.
        Sms texts = shadowOf(card).getResultIntent().getParcelableExtra("net.quaralio.android.GroupsToHide");
        // If before is N, both the handed-back count and the server's count must equal N + 50.
        assertEquals(before + 50, texts.getAvailableSmsTexts());
        assertEquals(before + 50, textsLeft());
    }

    @Test
    public void aCardEnteredBeforeARotationIsStillOrdered() throws Exception {
        ActivityController<CreditCardFormActivity> form = cardForFiftyTexts("4242424242424242");
        // recreate tears the form down and builds it again, so the typed card must survive that
        // rebuild to be ordered.
        form.recreate();
        form.get().findViewById(R.id.order_now_purchase_sms_button).performClick();
        Harness.settle();

        assertTrue(Harness.screenText(form.get()).contains("Your card was not charged"));
        assertEquals("unpaid", server.table("orders").get(0).path("status").asText());
    }

    @Test
    public void aCardNumberTooShortIsRefusedBeforeAnythingIsSent() throws Exception {
        // Fifteen digits, one fewer than in the other tests, must be refused on the device, which
        // leaves the orders table empty.
        Activity card = orderFiftyTexts("424242424242424");

        assertTrue(Harness.screenText(card).contains("Card is not valid"));
        assertTrue(server.table("orders").isEmpty());
    }
}
