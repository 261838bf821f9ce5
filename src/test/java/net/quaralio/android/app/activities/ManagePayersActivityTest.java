/*
 * Drives the payers screen of a payment request end to end under Robolectric against a stub
 * server, checking both what the screen shows and the rows the stub keeps in its member_payments
 * table. setUp logs in and follows to the first screen, then each test calls open with a request
 * title. open walks from the payments list through the request's details to the payers screen and
 * keeps it in the manage field. Stored effects are read back by payment id through memberPayment.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;


import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.PaymentsHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Tracking a request's payers from its details: the organiser's own record of payments, their form answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ManagePayersActivityTest {

    /**
     * A new stub per test, stopped in tearDown, so no test shares a server with another.
     */
    private StubServer server;
    /**
     * Set only by open, so anything that reads the payers screen must come after open has run.
     */
    private Activity manage;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
    }

    private void open(String request) throws Exception {
        // The list screen is launched with an empty Intent, the row is found by its request title,
        // and follow hands back the details screen that the click started.
        Activity payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
        PaymentsHarness.clickRow(payments, request);
        Activity details = PaymentsHarness.follow();
        // The notifyPayers2 button on the details screen is the route to the payers screen.
        details.findViewById(R.id.notifyPayers2).performClick();
        manage = PaymentsHarness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ObjectNode memberPayment(long id) {
        // Linear scan by id that returns null when no row matches; the removal test relies on that
        // null to show a delete.
        for (ObjectNode mp : server.table("member_payments")) if (mp.path("id").asLong() == id) return mp;
        return null;
    }

    @Test
    public void markingPaidWithAVariantAndUnpaidAgainIsStored() throws Exception {
        open("Season fees");
        String shown = PaymentsHarness.text(manage);
        assertTrue(shown, shown.contains("Ben Carter") && shown.contains("Dan Evans"));

        PaymentsHarness.row(manage, "Ben Carter").findViewById(R.id.notifyPayersOptions).performClick();
        // Two picks in a row, the first entry of the row's menu and then the second entry of what
        // follows; together they store status "paid offline" and variant id 501 on payment 500.
        PaymentsHarness.pickOption(0);
        PaymentsHarness.pickOption(1);
        assertEquals("paid offline", memberPayment(500).path("status").asText());
        assertEquals(501, memberPayment(500).path("payment_variant_id").asLong());

        PaymentsHarness.row(manage, "Dan Evans").findViewById(R.id.notifyPayersOptions).performClick();
        // A single pick of the first entry on the second payer's row puts payment 502 back to
        // "pending".
        PaymentsHarness.pickOption(0);
        assertEquals("pending", memberPayment(502).path("status").asText());
    }

    @Test
    public void aPayersFormAnswersAreShown() throws Exception {
        open("Summer camp");
        PaymentsHarness.row(manage, "Dan Evans").findViewById(R.id.formTxt).performClick();
        Activity answers = PaymentsHarness.follow();
        String shown = PaymentsHarness.text(answers);
        assertTrue(shown, shown.contains("Medical form") && shown.contains("+447700900105"));
    }

    @Test
    public void aPayerIsRemovedAndOneWhosePaymentFailedIsSentItAgain() throws Exception {
        open("Away trip");
        PaymentsHarness.row(manage, "Ben Carter").findViewById(R.id.notifyPayersOptions).performClick();
        // On this request the second entry removes the payer: payment 506 is gone from the table
        // and the name from the screen.
        PaymentsHarness.pickOption(1);
        assertNull(memberPayment(506));
        assertFalse(PaymentsHarness.text(manage).contains("Ben Carter"));

        PaymentsHarness.row(manage, "Paula Price").findViewById(R.id.notifyPayersOptions).performClick();
        // The same second entry on a payer whose payment failed sends it again instead, leaving
        // sent_count of payment 550 at 1.
        PaymentsHarness.pickOption(1);
        assertEquals(1, memberPayment(550).path("sent_count").asInt());
    }
}
