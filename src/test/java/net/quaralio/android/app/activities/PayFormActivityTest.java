/*
 * Exercises the payer's payments screen against a stub server whose tables the tests read back. It
 * covers the owed and paid lists, the account and help tabs, a card payment that billing refuses
 * or accepts, and a request that another member holds. Setup logs in, takes the screen that login
 * started and launches the payer activity directly, so each test begins on the owed list.
 * payJuniorFees runs the whole card flow and waits for its toast, and seasonFees reads back the
 * member payment row with id 500 that the card tests check.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.PaymentsHarness;
import net.quaralio.android.app.fragments.HelpFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The payer (Ben): what he owes, paying by card, what he paid, his account and help tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PayFormActivityTest {

    private StubServer server;
    private Activity payments;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("ben@example.com", "ben-pass1");
        // Takes the activity that login started; the tests do not use it.
        Harness.follow();
        payments = PaymentsHarness.launch(PaymentsPayerActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ObjectNode seasonFees() {
        // This is a linear scan of the table. When no row has id 500 it returns null, and a
        // caller's path call then throws NullPointerException.
        for (ObjectNode mp : server.table("member_payments")) if (mp.path("id").asLong() == 500) return mp;
        return null;
    }

    /** Picks the Junior option of "Season fees", taps pay and enters a card; returns the card form. */
    private Activity payJuniorFees() throws Exception {
        // Opens the option picker on the row, and pickOption(1) takes the second option, which the
        // success test later finds stored as variant 501.
        PaymentsHarness.row(payments, "Season fees").findViewById(R.id.selectCategoryTxt).performClick();
        PaymentsHarness.pickOption(1);
        PaymentsHarness.row(payments, "Season fees").findViewById(R.id.payNow).performClick();
        // Lets queued work run so the card screen has been started before follow takes it.
        PaymentsHarness.settle();
        Activity card = PaymentsHarness.follow();
        // The widget's first three children are taken, in order, as the number, expiry and CVC
        // fields.
        ViewGroup widget = card.findViewById(R.id.credit_card_view);
        ((EditText) widget.getChildAt(0)).setText("4242424242424242");
        ((EditText) widget.getChildAt(1)).setText("12/30");
        ((EditText) widget.getChildAt(2)).setText("123");
        card.findViewById(R.id.payBnt).performClick();
        // The check, the card's payment method and the payment's answer come back on later turns.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            PaymentsHarness.settle();
            // The loop ends at the first toast or after 100 rounds of settling plus a 50 ms sleep,
            // about five seconds of sleeping in all. If no toast ever appears, callers get null
            // from getTextOfLatestToast.
            Thread.sleep(50);
        }
        return card;
    }

    @Test
    public void owedAndPaidTabsListThePayersPayments() throws Exception {
        // The returned rows are not used; the calls only look up the two titles on the owed tab.
        PaymentsHarness.row(payments, "Season fees");
        PaymentsHarness.row(payments, "Summer camp");

        ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_paid);
        PaymentsHarness.clickRow(payments, "Kit order");
        assertEquals(TransactionDetailsActivity.class, PaymentsHarness.follow().getClass());
        ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_merchant_account_profile);
        PaymentsHarness.settle();
        // The account tab is expected to show its set-up view.
        assertTrue(payments.findViewById(R.id.tv_setup_mao).isShown());
        ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_help);
        // Several fragments can sit in the manager, so the last visible one is taken as the
        // current tab. reduce keeps the last match, and get throws if no fragment is visible.
        assertEquals(HelpFragment.class, ((androidx.fragment.app.FragmentActivity) payments).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f.isVisible() && f.getUserVisibleHint()).reduce((a, b) -> b).get().getClass());
    }

    @Test
    public void theUnpaidAnswerShowsAsAFailedPaymentAndNothingIsPaid() throws Exception {
        Activity card = payJuniorFees();

        // No billing rule is set in this test, so the payment is refused, the card screen stays
        // open and the row is stored as failed.
        assertEquals(card.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        assertEquals("failed", seasonFees().path("status").asText());
    }

    @Test
    public void aPaymentThatBillingTakesIsRecordedAndListedAsPaid() throws Exception {
        // Billing accepts a payment only when its method id starts with pm_, so the card flow must
        // create such a method for this test to pass.
        server.billing((memberPayment, paymentMethodId) -> paymentMethodId.startsWith("pm_"));
        Activity card = payJuniorFees();

        assertEquals(card.getString(R.string.payment_succeessful), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertEquals("paid", seasonFees().path("status").asText());
        // 501 is the option picked at index 1 in payJuniorFees.
        assertEquals(501, seasonFees().path("payment_variant_id").asLong());
        ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_paid);
        assertTrue(PaymentsHarness.text(payments).contains("Season fees"));
    }

    @Test
    public void aPaymentLockedBySomeoneElseIsNotOpened() throws Exception {
        PaymentsHarness.row(payments, "Away trip").findViewById(R.id.payNow).performClick();
        PaymentsHarness.settle();

        // The lock is reported on screen by naming the member who holds it, and follow returns
        // null because no screen was started.
        assertTrue(Harness.screenText(payments).contains("Dan Evans"));
        assertEquals(null, PaymentsHarness.follow());
    }
}
