/*
 * Exercises the club dashboard's events tab under Robolectric, against a StubServer that setUp
 * starts and tearDown stops around every test. setUp logs in, opens the club from the screen that
 * follows, and selects the events item in the bottom navigation. Each test then finds its page
 * with page(), reads list rows through the row and rows helpers of TeamEventsFragmentTest, and
 * drives the UI. Outcomes are checked in two places: the visible rows, and the server's
 * notifications and events tables.
 */
package net.quaralio.android.app.fragments.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.club.ClubInfoTest;
import net.quaralio.android.app.fragments.EventInvitationsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static net.quaralio.android.app.fragments.TeamEventsFragmentTest.row;
import static net.quaralio.android.app.fragments.TeamEventsFragmentTest.rows;
import static org.robolectric.Shadows.shadowOf;

/** A club's events: its own invitations, filtered and answered, a new one added, and its teams' games. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClubEventsFragmentTest {

    private StubServer server;
    /**
     * The club dashboard: page() searches its fragments, and the filter screen's result is
     * returned to it.
     */
    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("rex@example.com", "rex-pass1");
        // The club row on the screen reached after login leads to the club dashboard.
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        dashboard = Harness.follow();
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_club_dashboard)).setSelectedItemId(R.id.action_events);
        // Lets the tab switch and its page loads run, so page() finds the pages populated.
        Harness.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The pages are nested two levels deep: each dashboard fragment keeps its pages in its child
     * fragment manager. The first page of the requested class is returned, and if none matches the
     * test fails.
     */
    private Fragment page(Class<?> type) {
        for (Fragment tab : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) return page;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void filterNarrowsTheClubsEventsAndGamesListTheTeamsGames() throws Exception {
        View invitations = page(EventInvitationsFragment.class).getView();
        // The rows are passed as the failure message so a failed check prints the whole list.
        // Unfiltered, the barbecue is listed and the dinner is not.
        assertTrue(rows(invitations), rows(invitations).contains("Club barbecue|") && !rows(invitations).contains("Club dinner"));
        assertTrue(rows(page(ClubGamesFragment.class).getView()).contains("Northside Juniors|Harbour|"));

        invitations.findViewById(R.id.rl_filter).performClick();
        Activity filter = Harness.follow();
        ListView choices = filter.findViewById(R.id.lv_filters);
        // Clicks position 3, passed as both position and id. The checks that follow show this is
        // the Past filter.
        choices.performItemClick(null, 3, 3);
        Harness.returnResult(dashboard, filter);

        assertTrue(Harness.screenText(dashboard).contains("Past"));
        assertTrue(rows(invitations), rows(invitations).contains("Club dinner|") && !rows(invitations).contains("Club barbecue"));
    }

    @Test
    public void acceptAnInvitationFromTheList() throws Exception {
        View invitations = page(EventInvitationsFragment.class).getView();
        row(invitations, "Club barbecue").findViewById(R.id.ll_accept_event_container).performClick();
        Harness.settle();

        for (ObjectNode n : server.table("notifications")) {
            // Only notifications for event 220 are checked. The one for member 220 must now be
            // accepted, and every other member's must still be sent.
            if (n.path("event_id").asLong() == 220) {
                assertEquals(n.path("member_id").asLong() == 220 ? "accepted" : "sent", n.path("status").asText());
            }
        }
        // Once accepted, the row loses its Decline and Accept buttons and shows an Accepted label
        // instead.
        assertFalse(rows(invitations).contains("Decline|Accept|"));
        assertTrue(rows(invitations), rows(invitations).contains("|Accepted|"));
    }

    @Test
    public void theManagerAddsAnEventForTheClub() throws Exception {
        // The add item in the dashboard's action bar opens the new-event form.
        shadowOf(dashboard).clickMenuItem(R.id.actionbar_item_add);
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_title)).setText("Quiz night");
        ((TextView) form.findViewById(R.id.et_venue)).setText("Club House");
        ClubInfoTest.pickPlace(form, "harbor street");
        form.findViewById(R.id.et_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 picks the third month.
        date.updateDate(2027, 2, 6);
        // Calling onClick with the positive button writes the chosen date into the form without a
        // tap.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.et_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is confirmed as the dialog opened it, so its default is kept.
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // The newest row of the events table is the one the form just saved.
        ObjectNode added = server.table("events").get(server.table("events").size() - 1);
        // Venue and club id are joined so one assertion checks both: the event must belong to club
        // 210.
        assertEquals("Club House 210", added.path("venue").asText() + " " + added.path("club_id").asLong());
        // The form finishes itself once the save has gone through.
        assertTrue(form.isFinishing());
    }
}
