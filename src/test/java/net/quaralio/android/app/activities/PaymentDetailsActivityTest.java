/*
 * Opens a request's details from the organiser's active list and checks each action against the
 * stub server's payments table. The actions are sharing a link that ends in the request id,
 * archiving and unarchiving through the menu, deleting through a confirm dialog, and editing
 * through the form. Each action is followed by settle, so the server's answer has been applied
 * before the table is read.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A payment request's details, opened from the active list: share its link, edit, archive and unarchive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PaymentDetailsActivityTest {

    private StubServer server;
    private Activity payments;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
        payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null when no row has the id, and the delete test relies on that.
     */
    private ObjectNode stored(long id) {
        for (ObjectNode payment : server.table("payments")) if (payment.path("id").asLong() == id) return payment;
        return null;
    }

    @Test
    public void detailsShowTheRequestWhoseLinkIsSharedAndWhichIsArchivedAndUnarchived() throws Exception {
        PaymentsHarness.clickRow(payments, "Season fees");
        Activity details = PaymentsHarness.follow();
        String shown = PaymentsHarness.text(details);
        // The message argument prints the whole screen text if either the title or the option is
        // missing.
        assertTrue(shown, shown.contains("Season fees") && shown.contains("Junior"));
        details.findViewById(R.id.paymentsShareTxt).performClick();
        // The share intent carries the link as EXTRA_TEXT. Only its /payments/500 ending is
        // asserted, which ties the link to this request's id.
        assertTrue(shadowOf(details).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("/payments/500"));

        // Both menu steps act on the same request, so unarchiving after archiving should return
        // the stored flag to false.
        shadowOf(details).clickMenuItem(R.id.archive);
        PaymentsHarness.settle();
        assertTrue(stored(500).path("archived").asBoolean());
        shadowOf(details).clickMenuItem(R.id.active);
        PaymentsHarness.settle();
        assertFalse(stored(500).path("archived").asBoolean());
    }

    @Test
    public void aRequestNobodyWasToldOfIsDeletedThroughTheDialog() throws Exception {
        PaymentsHarness.clickRow(payments, "Raffle tickets");
        Activity details = PaymentsHarness.follow();
        details.findViewById(R.id.deletePaymentTxt).performClick();
        PaymentsHarness.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentsHarness.settle();
        assertNull(stored(505));
        assertTrue(details.isFinishing());
    }

    @Test
    public void theRequestIsEditedFromItsDetails() throws Exception {
        PaymentsHarness.clickRow(payments, "Season fees");
        Activity details = PaymentsHarness.follow();
        shadowOf(details).clickMenuItem(R.id.edit);
        Activity form = PaymentsHarness.follow();
        ((TextView) form.findViewById(R.id.paymentDescriptionTxt)).setText("Autumn fees");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
        assertEquals("Autumn fees", stored(500).path("title").asText());
        // returnResult hands the form's result back to the details screen, which is then expected
        // to show the new title.
        Harness.returnResult(details, form);
        assertTrue(PaymentsHarness.text(details).contains("Autumn fees"));
    }
}
