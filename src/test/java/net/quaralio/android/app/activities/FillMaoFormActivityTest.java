/*
 * Walks a payer through the organiser's form that comes before paying a request. The payer's
 * payments screen is launched directly, Pay now is tapped on the named row, and the form that
 * follows is filled one field at a time. Answers are checked on the StubServer's member_payments
 * row 505 after a rejected submit and after a valid one.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

/** The organiser's form that Ben fills before paying "Summer camp". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FillMaoFormActivityTest {

    private StubServer server;
    private Activity form;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("ben@example.com", "ben-pass1");
        Harness.follow();
        Activity payments = PaymentsHarness.launch(PaymentsPayerActivity.class, new Intent());
        PaymentsHarness.row(payments, "Summer camp").findViewById(R.id.payNow).performClick();
        // Settling before follow lets the tap's work finish, so the form has been started when
        // follow looks for it.
        PaymentsHarness.settle();
        form = PaymentsHarness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the member payment that the answers attach to, or null if the table holds none with
     * that id.
     */
    private ObjectNode summerCamp() {
        for (ObjectNode mp : server.table("member_payments")) if (mp.path("id").asLong() == 505) return mp;
        return null;
    }

    @Test
    public void requiredAnswersAreCheckedThenStoredAndPaymentOpens() throws Exception {
        String shown = PaymentsHarness.text(form);
        assertTrue(shown, shown.contains("Allergies") && shown.contains("Emergency contact phone"));

        ((EditText) form.findViewById(1)).setText("Peanuts");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
        String error = Harness.screenText(form);
        // With the second required answer empty, the error names it and no answers reach the
        // server.
        assertTrue(error, error.contains("Emergency contact phone"));
        assertFalse(summerCamp().has("answers"));

        ((EditText) form.findViewById(2)).setText("+447700900777");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
        // Both answers are stored in question order, and the payment form is started next.
        assertEquals("Peanuts", summerCamp().path("answers").get(0).path("answer").asText());
        assertEquals("+447700900777", summerCamp().path("answers").get(1).path("answer").asText());
        assertEquals(PayFormActivity.class, PaymentsHarness.follow().getClass());
    }
}
