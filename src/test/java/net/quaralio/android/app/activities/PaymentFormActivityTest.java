/*
 * Fills in the organiser's new-request form and checks what the stub server stores: a plain
 * request, a request with no title, and a request with two options. It also checks the pickers
 * that set the team, event, form and instalment months. Setup opens the form from the add item of
 * the payments screen, so each test begins on a new form. fill and pick are the shared steps, and
 * settle runs after each step that opens a dialog or calls the server.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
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

/** Creating a payment request from the organiser's payments tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PaymentFormActivityTest {

    private StubServer server;
    private Activity form;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
        Activity payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
        shadowOf(payments).clickMenuItem(R.id.actionbar_item_add);
        form = PaymentsHarness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Switches on the team link, then types the title and amount; an empty string leaves that
     * field blank.
     */
    private void fill(String title, String amount) throws Exception {
        ((CompoundButton) form.findViewById(R.id.teamLinkToggleButton)).setChecked(true);
        ((TextView) form.findViewById(R.id.paymentDescriptionTxt)).setText(title);
        ((TextView) form.findViewById(R.id.et_payment_amount)).setText(amount);
        form.findViewById(R.id.dateDueTxt).performClick();
        PaymentsHarness.settle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentsHarness.settle();
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
    }

    @Test
    public void aNewRequestIsStoredForTheTeamAndItsDetailsOpen() throws Exception {
        fill("Spring tour", "40");

        // The new request is taken as the last row of the table, which assumes the server appends
        // new rows at the end.
        ObjectNode stored = server.table("payments").get(server.table("payments").size() - 1);
        assertEquals("Spring tour", stored.path("title").asText());
        // An amount typed as 40 is stored with two decimals, as 40.00.
        assertEquals("40.00", stored.path("amount").asText());
        assertEquals(10, stored.path("team_id").asLong());
        Activity details = PaymentsHarness.follow();
        assertEquals(PaymentDetailsActivity.class, details.getClass());
        assertTrue(PaymentsHarness.text(details).contains("Spring tour"));
    }

    @Test
    public void aMissingTitleIsCaughtByTheForm() throws Exception {
        int before = server.table("payments").size();
        fill("", "40");

        String shown = Harness.screenText(form);
        // The check is that the title prompt appears on screen and the row count is unchanged, so
        // nothing new was stored.
        assertTrue(shown, shown.contains(form.getString(R.string.payment_description)));
        assertEquals(before, server.table("payments").size());
    }

    @Test
    public void eachOptionOfANewRequestGetsItsOwnId() throws Exception {
        ((CompoundButton) form.findViewById(R.id.tb_multiple_payments_category)).setChecked(true);
        // The loop below needs two option rows after the list's header views.
        form.findViewById(R.id.tv_add_payment_variant).performClick();
        PaymentsHarness.settle();
        ListView options = form.findViewById(R.id.lv_payment_categories);
        String[][] given = {{"Runner", "14.20"}, {"Reserve", "9.65"}};
        for (int i = 0; i < given.length; i++) {
            // getChildAt counts from the list's top, so the header views are skipped; the first
            // two rows after them get Runner and Reserve.
            View row = options.getChildAt(options.getHeaderViewsCount() + i);
            ((TextView) row.findViewById(R.id.et_variant_name)).setText(given[i][0]);
            ((TextView) row.findViewById(R.id.et_variant_amount)).setText(given[i][1]);
        }
        // The amount is left empty because each option carries its own amount.
        fill("Fun run", "");

        JsonNode stored = server.table("payments").get(server.table("payments").size() - 1).path("payment_variants");
        assertEquals("Reserve", stored.path(1).path("variant_name").asText());
        // The two saved options must carry different ids.
        assertNotEquals(stored.path(0).path("id").asLong(), stored.path(1).path("id").asLong());
    }

    /** Opens a picker by tapping the view, picks a row and hands the choice back to the form. */
    private void pick(int opener, int row) throws Exception {
        form.findViewById(opener).performClick();
        Activity picker = PaymentsHarness.follow();
        ListView list = picker.findViewById(R.id.listView);
        // With a null view, performItemClick still passes the position and the adapter's id for it
        // to the list's click listener.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // The picker's choice reaches the form only through returnResult.
        Harness.returnResult(form, picker);
    }

    @Test
    public void thePickersSetTheTeamEventFormAndMonths() throws Exception {
        ((CompoundButton) form.findViewById(R.id.teamLinkToggleButton)).setChecked(true);
        pick(R.id.selectTeamTxt, 0);
        assertEquals("Riverside U12", ((TextView) form.findViewById(R.id.selectTeamTxt)).getText().toString());
        ((CompoundButton) form.findViewById(R.id.eventLinkToggleButton)).setChecked(true);
        pick(R.id.tv_selected_event, 0);
        String event = ((TextView) form.findViewById(R.id.tv_selected_event)).getText().toString();
        assertTrue(event, event.startsWith("Training"));
        ((CompoundButton) form.findViewById(R.id.eventLinkToggleButton)).setChecked(false);
        ((CompoundButton) form.findViewById(R.id.attachFormBtn)).setChecked(true);
        pick(R.id.select, 0);
        assertEquals("Medical form", ((TextView) form.findViewById(R.id.select)).getText().toString());
        // Row 1 of the instalment picker should read as 3 through the months string.
        pick(R.id.rl_allow_payments_by_installment, 1);
        assertEquals(form.getString(R.string.months, 3), ((TextView) form.findViewById(R.id.selectTxt)).getText().toString());
    }
}
