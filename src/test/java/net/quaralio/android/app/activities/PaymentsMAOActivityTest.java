/*
 * Checks the organiser's payments screen against fixed stub-server data. The active, paid and
 * archived filters each list different requests, the bottom tabs show the payers and the merchant
 * account, and each entry of the more dialog opens its own screen. Setup logs in, takes the screen
 * that login started, and launches the organiser activity directly.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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

/** The organiser's payments: the tabs, their lists and the "more" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PaymentsMAOActivityTest {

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

    @Test
    public void tabsListTheRequestsByStateThePayersAndTheAccount() throws Exception {
        String active = PaymentsHarness.text(payments);
        assertTrue(active, active.contains("Season fees"));
        // A paid request must not appear in the active list, so each filter shows only its own
        // requests.
        assertFalse(active.contains("Kit order"));

        // The paid and archived buttons switch the filter in place, and the list text is read
        // again after each one.
        payments.findViewById(R.id.btn_paid).performClick();
        assertTrue(PaymentsHarness.text(payments).contains("Kit order"));
        payments.findViewById(R.id.btn_archived).performClick();
        assertTrue(PaymentsHarness.text(payments).contains("Tournament entry"));

        BottomNavigationView tabs = payments.findViewById(R.id.bnv_payments);
        tabs.setSelectedItemId(R.id.action_payers);
        assertTrue(PaymentsHarness.text(payments).contains("Riverside U12"));
        tabs.setSelectedItemId(R.id.action_account);
        assertTrue(PaymentsHarness.text(payments).contains("Riverside Payments"));
    }

    @Test
    public void moreMenuOpensTheHistoryTheAccountEditorAndHelp() throws Exception {
        Class<?>[] screens = {MyPaymentsHistoryActivity.class, EditMerchantAccountActivity.class, HelpOptionsActivity.class};
        // Index i of screens must match position i in the more dialog, so the array has to keep
        // the dialog's order.
        for (int i = 0; i < screens.length; i++) {
            ((BottomNavigationView) payments.findViewById(R.id.bnv_payments)).setSelectedItemId(R.id.action_more);
            AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position and id are both i.
            more.getListView().performItemClick(null, i, i);
            assertEquals(screens[i], PaymentsHarness.follow().getClass());
        }
    }
}
