/*
 * Drives the merchant-account editor as the organiser logged in during setUp. The payments screen
 * is launched directly, the more tab is selected on its bottom navigation, and option 1 is picked
 * to start the editor. Tests then confirm or delete, and read the StubServer's stored users and
 * payments tables to see what reached the server.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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

/** The merchant-account editor, from the organiser's "more" menu: rename, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EditMerchantAccountActivityTest {

    private StubServer server;
    private Activity editor;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        // Takes the landing screen that the login started, so the later PaymentsHarness.follow
        // returns the editor.
        Harness.follow();
        Activity payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
        ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_more);
        PaymentsHarness.pickOption(1);
        editor = PaymentsHarness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void renamingIsStored() throws Exception {
        ((TextView) editor.findViewById(R.id.et_mao_name)).setText("Riverside Club Fees");
        // Rebuilds the options menu after the name change and lets it settle, so the confirm item
        // is clicked on the menu as it stands after the edit.
        editor.invalidateOptionsMenu();
        PaymentsHarness.settle();
        shadowOf(editor).clickMenuItem(R.id.actionbar_item_confirm);
        PaymentsHarness.settle();

        // The first stored user holds the merchant account being edited; the new name sits under
        // merchant_account.account_name.
        assertEquals("Riverside Club Fees", server.users().get(0).path("merchant_account").path("account_name").asText());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void deletingRemovesTheAccountAndItsRequests() throws Exception {
        shadowOf(editor).clickMenuItem(R.id.actionbar_item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentsHarness.settle();

        // Deleting removes the merchant_account node from the user and leaves the payments table
        // empty, so requests tied to the account go with it.
        assertFalse(server.users().get(0).has("merchant_account"));
        assertEquals(0, server.table("payments").size());
    }
}
