/*
 * Tests a payers list reached through the payments screen by a logged-in organiser, against a stub
 * server. Setup logs in, launches the payments activity, switches its bottom navigation to the
 * payers tab, opens one row and keeps the payers activity that starts, so each test begins on that
 * list. Tests drive menu items and child activities, hand results back with Harness.returnResult,
 * and check both the stub's payers table and the text on screen.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.PaymentsHarness;
import net.quaralio.android.app.fragments.MembersFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The organiser's own payers, from the payers tab: add, view, edit, delete and import one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TeamPayersInfoActivityTest {

    private StubServer server;
    private Activity payers;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
        Activity payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
        ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_payers);
        // With the payers tab selected, clicking the row opens that entry's payers activity, which
        // is kept for every test.
        PaymentsHarness.clickRow(payments, "Riverside Payments");
        payers = PaymentsHarness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPayerIsAddedAndViewed() throws Exception {
        // The add item offers a choice. Option 0 opens a blank payer form, and option 1, used
        // below, imports a contact.
        shadowOf(payers).clickMenuItem(R.id.actionbar_item_add);
        PaymentsHarness.pickOption(0);
        Activity form = PaymentsHarness.follow();
        ((TextView) form.findViewById(R.id.et_first_name)).setText("Rita");
        ((TextView) form.findViewById(R.id.et_last_name)).setText("Ross");
        ((TextView) form.findViewById(R.id.et_email)).setText("rita@example.com");
        ((TextView) form.findViewById(R.id.et_phone)).setText("+447700900600");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
        ObjectNode added = server.table("payers").get(server.table("payers").size() - 1);
        assertEquals("rita@example.com", added.path("email").asText());
        // Returning the form's result to the list makes the new payer appear, and its row opens
        // the details.
        Harness.returnResult(payers, form);

        PaymentsHarness.clickRow(payers, "Rita Ross");
        Activity details = PaymentsHarness.follow();
        assertTrue(PaymentsHarness.text(details).contains("rita@example.com"));
    }

    @Test
    public void aPayerIsDeletedThroughTheDialog() throws Exception {
        PaymentsHarness.clickRow(payers, "Paula Price");
        Activity details = PaymentsHarness.follow();
        // Delete asks for confirmation. Only the positive button removes the payer, which has id
        // 500 in the stub.
        shadowOf(details).clickMenuItem(R.id.action_delete);
        PaymentsHarness.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentsHarness.settle();
        assertFalse(server.table("payers").stream().anyMatch(p -> p.path("id").asLong() == 500));
        // Once the details screen's result is delivered, the list no longer shows the name.
        Harness.returnResult(payers, details);
        assertFalse(PaymentsHarness.text(payers).contains("Paula Price"));
    }

    @Test
    public void aPayerIsEditedFromTheirDetails() throws Exception {
        PaymentsHarness.clickRow(payers, "Paula Price");
        Activity details = PaymentsHarness.follow();
        shadowOf(details).clickMenuItem(R.id.action_edit);
        Activity form = PaymentsHarness.follow();
        ((TextView) form.findViewById(R.id.et_first_name)).setText("Pauline");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
        // Results travel back in order, from form to details and then from details to list. The
        // list shows the edited name only after both.
        Harness.returnResult(details, form);
        Harness.returnResult(payers, details);
        assertTrue(PaymentsHarness.text(payers).contains("Pauline Price"));
    }

    @Test
    public void aPayerIsImportedFromThePhonesContacts() throws Exception {
        // Registers a contacts provider under the contacts authority and grants the read
        // permission, so the picked contact can be read.
        Robolectric.setupContentProvider(MembersFragmentTest.PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(payers).clickMenuItem(R.id.actionbar_item_add);
        PaymentsHarness.pickOption(1);
        // The import option starts an ACTION_PICK. The test answers it with the URI of contact 7,
        // and the form that follows is confirmed without typing.
        Intent pick = shadowOf(payers).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(payers).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Activity form = PaymentsHarness.follow();
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();
        ObjectNode added = server.table("payers").get(server.table("payers").size() - 1);
        // The four stored fields are joined so one assertion shows them all on failure. Since
        // nothing was typed, every value comes from the contact.
        assertEquals("Wes Young wes@example.com 312-555-0399", added.path("first_name").asText() + " " + added.path("last_name").asText()
                + " " + added.path("email").asText() + " " + added.path("phone").asText());
    }
}
