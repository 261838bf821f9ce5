/*
 * Opens the event screen from the upcoming page of a team's events tab, reached through the
 * TeamEventsFragmentTest or MembersFragmentTest helpers, and checks what it shows and what its
 * actions store. Each test starts a StubServer, logs in, acts through views, menu items and
 * dialogs, and settles. It then reads the server's events, notifications or member_payments
 * tables. Forms opened from the screen hand their result back through Harness.returnResult before
 * the screen is read again.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Geocoder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.PaymentsHarness;
import net.quaralio.android.app.fragments.MembersFragmentTest;
import net.quaralio.android.app.fragments.TeamEventsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The event screen: details and counts, answering, editing, cancelling, deleting, the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp", shadows = EventDetailsActivityTest.GeocoderWithoutService.class)
public class EventDetailsActivityTest {

    /**
     * Geocoder as on a device without a geocoding service: a lookup by name fails at once. Under
     * Robolectric the location service never answers one, so each lookup waited for its timeout.
     */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutService {
        /**
         * Only the listener form of getFromLocationName is replaced; other Geocoder calls keep
         * Robolectric's behaviour.
         */
        @Implementation
        protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            // Answering with an error at once, with a null message, sends callers down their
            // no-result path without waiting.
            listener.onError(null);
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the event of that title from the upcoming page of the user's team. */
    private Activity open(String login, String password, String title) throws Exception {
        // openTeamEvents logs in and returns the dashboard on its events tab; the other overload
        // does the tapping.
        return open(TeamEventsFragmentTest.openTeamEvents(login, password), title);
    }

    private Activity open(Activity dashboard, String title) throws Exception {
        // Page 0 is the upcoming list. The row is found by its title, and the tap on its details
        // container starts the event screen that follow returns.
        TeamEventsFragmentTest.row(TeamEventsFragmentTest.page(dashboard, 0).getView(), title)
                .findViewById(R.id.rl_details_container).performClick();
        return Harness.follow();
    }

    /**
     * Linear search of the server's events table by id. It returns null once an event has been
     * deleted, which the delete test relies on.
     */
    private ObjectNode event(long id) {
        for (ObjectNode event : server.table("events")) {
            if (event.path("id").asLong() == id) return event;
        }
        return null;
    }

    @Test
    public void showsTheEventAndAcceptsGoingStraightToTheVenue() throws Exception {
        Activity details = open("pia@example.com", "pia-pass1", "Game vs Westside");
        String shown = Harness.screenText(details);
        assertTrue(shown, shown.contains("Vs Westside") && shown.contains("Eastside Field, 12 Field Road, Boston"));
        // Equal first and last indexes mean the label appears at most once, for example both 57,
        // or both -1 when absent.
        assertEquals(shown, shown.indexOf("Accept event"), shown.lastIndexOf("Accept event"));

        // Accepting opens a meetup dialog; choosing not to meet at the meet location and
        // confirming sends the answer.
        details.findViewById(R.id.ll_accept_event_container).performClick();
        Dialog meetup = ShadowDialog.getLatestDialog();
        meetup.findViewById(R.id.radioWillNotMeetAtMeetLocation).performClick();
        meetup.findViewById(R.id.buttonAcceptMeetupEvent).performClick();
        Harness.settle();

        // The notification for event 210 and member 211 must hold status accepted and meetup
        // false, matching the radio choice above.
        for (ObjectNode n : server.table("notifications")) {
            if (n.path("event_id").asLong() == 210 && n.path("member_id").asLong() == 211) {
                assertEquals("accepted", n.path("status").asText());
                assertEquals(false, n.path("meetup").asBoolean());
            }
        }
        shown = Harness.screenText(details);
        // After answering, the screen shows Accepted and neither answer button's label.
        assertTrue(shown, shown.contains("Accepted") && !shown.contains("Accept event") && !shown.contains("Decline event"));
    }

    @Test
    public void organiserCancelsWithAReason() throws Exception {
        Activity details = open("owen@example.com", "owen-pass1", "Team meeting");
        // Cancel asks for a reason in the dialog's text field; the positive button sends it with
        // the cancellation.
        shadowOf(details).clickMenuItem(R.id.action_cancel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_field)).setText("Hall closed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        assertTrue(event(213).path("cancelled").asBoolean());
        assertEquals("Hall closed", event(213).path("cancellation_reason").asText());
    }

    @Test
    public void organiserDeletesAnEventNotYetSent() throws Exception {
        Activity details = open("owen@example.com", "owen-pass1", "Training");
        String shown = Harness.screenText(details);
        // An event whose notifications are not yet sent shows that notice in place of the answer
        // and player-of-the-game sections.
        assertTrue(shown, shown.contains("Event notifications not sent") && !shown.contains("Accept event") && !shown.contains("Player of the game"));
        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        // Deletion removes the row from the events table and closes the screen.
        assertNull(event(211));
        assertTrue(details.isFinishing());
    }

    @Test
    public void organiserEditsTheVenue() throws Exception {
        Activity details = open("owen@example.com", "owen-pass1", "Training");
        shadowOf(details).clickMenuItem(R.id.action_edit);
        // Edit starts the event form. After confirming, returnResult delivers the form's result to
        // the details screen, which then shows the new venue.
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_venue)).setText("West Gym");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        Harness.returnResult(details, form);

        assertEquals("West Gym", event(211).path("venue").asText());
        assertTrue(Harness.screenText(details).contains("West Gym"));
    }

    @Test
    public void paymentManagerNotifiesTheLinkedRequestsPayers() throws Exception {
        // Reached from the club's team tab with the events item selected; the notify-payers link
        // must be visible there.
        Activity details = open(MembersFragmentTest.openClubTeamTab(R.id.action_event), "Training");
        assertTrue(details.findViewById(R.id.tv_notify_payers).isShown());
        details.findViewById(R.id.tv_notify_payers).performClick();
        Activity send = PaymentsHarness.follow();
        ((CompoundButton) send.findViewById(R.id.selectAllNotifications)).setChecked(true);
        send.findViewById(R.id.sendNotificationsNow).performClick();
        PaymentsHarness.settle();
        Harness.returnResult(details, send);

        assertTrue(server.table("member_payments").stream()
                .anyMatch(mp -> mp.path("payment_id").asLong() == 506 && "pending".equals(mp.path("status").asText())));
        // Once the send screen's result is back, the payments-collected line is shown.
        assertTrue(Harness.screenText(details), details.findViewById(R.id.tv_payments_collected).isShown());
    }

    @Test
    public void mapShowsTheEventsPlace() throws Exception {
        Activity details = open("pia@example.com", "pia-pass1", "Game vs Westside");
        details.findViewById(R.id.btn_show_map).performClick();
        // The map screen receives the event's latitude as a float extra; 0 is the default when it
        // is missing, and 0.0001 absorbs float rounding.
        Activity map = Harness.follow();

        assertEquals(MapActivity.class, map.getClass());
        assertEquals(42.3601f, map.getIntent().getFloatExtra("lat", 0), 0.0001);
        assertEquals(View.VISIBLE, map.getWindow().getDecorView().getVisibility());
    }
}
