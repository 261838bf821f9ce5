/*
 * Opens an event-linked request from the organiser's payments list and goes from its details to
 * the send-notifications screen. There it selects all members and sends now, then checks the stub
 * server's member payment rows for that request. Setup logs in and takes the screen that login
 * started, and the test launches the payments activity itself.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.stream.Collectors;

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

/** Sending the event-linked "Match fees" to the team's members, from its details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SendEventLinkedPaymentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendingNowNotifiesTheMembersPicked() throws Exception {
        Activity payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
        PaymentsHarness.clickRow(payments, "Match fees");
        // notifyPayers on the details screen opens the list of members to notify.
        PaymentsHarness.follow().findViewById(R.id.notifyPayers).performClick();
        Activity send = PaymentsHarness.follow();
        String shown = PaymentsHarness.text(send);
        assertTrue(shown, shown.contains("Ben Carter"));

        ((CompoundButton) send.findViewById(R.id.selectAllNotifications)).setChecked(true);
        // Select all was turned on first, so the send covers every member listed.
        send.findViewById(R.id.sendNotificationsNow).performClick();
        PaymentsHarness.settle();

        // Rows are matched by payment id 506. There should be four of them, each with pending
        // status.
        List<ObjectNode> payers = server.table("member_payments").stream()
                .filter(mp -> mp.path("payment_id").asLong() == 506).collect(Collectors.toList());
        assertEquals(4, payers.size());
        for (ObjectNode mp : payers) assertEquals("pending", mp.path("status").asText());
    }
}
