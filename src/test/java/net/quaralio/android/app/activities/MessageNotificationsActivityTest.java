/*
 * Tests the screen that sends a post's notifications to its recipients, covering the choice of
 * recipients and channels and the limit on texts. recipientsOfAlicesPost logs in, opens a post
 * from a push Intent through NotificationResolverActivity and taps the notify button. row builds a
 * recipient row from the ExpandableListView's adapter, and sendNow presses send and confirms.
 * status reads the stub's teamtalk_notifications back as status plus channels.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.fragments.TeamtalkFragment;
import net.quaralio.android.app.fragments.TeamtalkFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Alice opens her post to Riverside U12 (one text left) from its push and taps "Notify squad".
     * Its recipients: Ben Carter (email, phone), Dan Evans and Gina Hall (email).
     */
    private static Activity recipientsOfAlicesPost() throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
        // Every extra is passed as a string, the ids included.
        Intent push = new Intent().putExtra("notification_type", "TEAMTALK").putExtra("mid", "100")
                .putExtra("team_id", "10").putExtra("id", "410");
        Harness.launch(NotificationResolverActivity.class, push);
        Activity post = Harness.follow();
        // One more follow reaches the post when the first screen after the resolver is not a
        // MessageActivity.
        if (!(post instanceof MessageActivity)) post = Harness.follow();
        post.findViewById(R.id.btn_notify_squad).performClick();
        return Harness.follow();
    }

    /** A recipient's row as the list shows it. */
    private static View row(Activity recipients, int position) {
        ExpandableListView list = recipients.findViewById(R.id.elv_message_recipients);
        // getGroupView with a null convertView builds a fresh row on each call, so a row reflects
        // current state and must be fetched again after a change.
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    private static void sendNow(Activity recipients) {
        recipients.findViewById(R.id.btn_send_now).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
    }

    private String status(long memberId) {
        for (ObjectNode row : server.table("teamtalk_notifications")) {
            // Joins the status to the JSON text of sent_via, for example sent ["email"]; trim
            // drops the trailing space when sent_via renders empty, which gives the plain
            // "unsent".
            if (row.path("member_id").asLong() == memberId) return (row.path("status").asText() + " " + row.path("sent_via")).trim();
        }
        // null when the member has no notification row.
        return null;
    }

    @Test
    public void sendToOneThenToAnother() throws Exception {
        Activity recipients = recipientsOfAlicesPost();
        ((CompoundButton) row(recipients, 0).findViewById(R.id.cb_on_notify_list)).setChecked(true);
        // Only the first row is ticked, so this send reaches member 101 while member 102 stays
        // unsent.
        sendNow(recipients);
        assertEquals("sent [\"email\"]", status(101));
        assertEquals("unsent", status(102));

        // Once sent, each row has its own send button.
        row(recipients, 2).findViewById(R.id.rl_send_container).performClick();
        // Row 2's own send button sends to member 102 alone, leaving member 105 unsent.
        Harness.settle();
        assertEquals("sent [\"email\"]", status(102));
        assertEquals("unsent", status(105));
    }

    @Test
    public void sendToAllByPushEmailAndText() throws Exception {
        Activity recipients = recipientsOfAlicesPost();
        ((CompoundButton) recipients.findViewById(R.id.cb_toggle_notify_list)).setChecked(true);
        ((CompoundButton) row(recipients, 0).findViewById(R.id.sw_sms)).setChecked(true);
        // The text counter in the custom action bar already reads 0 once the remaining text is
        // given to the first recipient.
        assertEquals("0", ((TextView) ((AppCompatActivity) recipients).getSupportActionBar().getCustomView().findViewById(R.id.tv_sms_count)).getText().toString());
        sendNow(recipients);

        assertEquals("sent [\"email\",\"sms\"]", status(101));
        assertEquals("sent [\"email\"]", status(102));
        assertEquals("sent [\"email\"]", status(105));
        // The team's texts are used up, and the teamtalks row at index 10 is flagged
        // notifications_sent.
        assertEquals(0, server.table("teams").get(0).path("total_sms_available").asInt());
        assertTrue(server.table("teamtalks").get(10).path("notifications_sent").asBoolean());
    }

    @Test
    public void noTextsLeftOffersToBuySome() throws Exception {
        // Chloe's team has no texts; Ben can get one.
        TeamtalkFragment tab = TeamtalkFragmentTest.openTeamtalk();
        ((RecyclerView) tab.getView().findViewById(R.id.lv_messages)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_message_list_container).performClick();
        // This route starts from the team talk tab that openTeamtalk opens, not from a push.
        Harness.follow().findViewById(R.id.btn_notify_squad).performClick();
        Activity recipients = Harness.follow();
        ((CompoundButton) row(recipients, 0).findViewById(R.id.cb_on_notify_list)).setChecked(true);
        ((CompoundButton) row(recipients, 0).findViewById(R.id.sw_sms)).setChecked(true);
        Harness.settle();

        // Asking for a text with none left shows the buy prompt and sends nothing, so member 104
        // stays unsent.
        assertTrue(Harness.screenText(recipients).contains("No more free texts"));
        assertEquals("unsent", status(104));
    }
}
