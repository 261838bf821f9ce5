/*
 * Exercises a team's events tab and its three child pages for upcoming, unresponded and past
 * events, on a 400 by 2000 dp screen. openTeamEvents logs in and opens the first team in the
 * landing grid. page finds the events fragment and returns one child page. rows and row turn the
 * list's attached rows into text with a pipe after each visible text. The tests compare that text
 * and the server's notifications table after an accept or decline, and check that the upcoming
 * list loads more events when scrolled to its end.
 */
package net.quaralio.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.models.Event;

import app.util.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The events tab of a team: its three pages, and accepting or declining from a list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TeamEventsFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, opens the only team from the landing list and selects the events tab. */
    public static Activity openTeamEvents(String login, String password) throws Exception {
        Harness.logIn(login, password);
        GridView teams = Harness.follow().findViewById(R.id.gv_teams);
        // The grid item click on child 0 at position 0 opens that team; the next follow returns
        // the dashboard.
        teams.performItemClick(teams.getChildAt(0), 0, 0);
        Activity dashboard = Harness.follow();
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_dashboard)).setSelectedItemId(R.id.action_event);
        Harness.settle();
        return dashboard;
    }

    /** The page (0 upcoming, 1 unresponded, 2 past) of the events tab. */
    public static Fragment page(Activity dashboard, int index) {
        for (Fragment tab : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            // The index follows the order of the events fragment's child fragments; an
            // AssertionError is thrown if the tab was never opened.
            if (tab instanceof TeamEventsFragment) return tab.getChildFragmentManager().getFragments().get(index);
        }
        throw new AssertionError("no events tab");
    }

    /** The text of each event row of a list, one row a string. */
    public static String rows(View page) {
        RecyclerView list = page.findViewById(R.id.rv_generic);
        StringBuilder text = new StringBuilder();
        // Only rows currently attached to the RecyclerView are read, so rows outside the laid-out
        // area are absent from the text.
        for (int i = 0; i < list.getChildCount(); i++) text.append(texts(list.getChildAt(i))).append('\n');
        return text.toString();
    }

    /** The row of the list whose title is the given one. */
    public static View row(View page, String title) {
        RecyclerView list = page.findViewById(R.id.rv_generic);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = list.getChildAt(i).findViewById(R.id.tv_event_type);
            // Rows are matched on their tv_event_type text, and the error message carries the
            // whole page's text.
            if (type != null && type.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + rows(page));
    }

    /**
     * Depth-first walk. A hidden view and its children give nothing; a visible TextView gives its
     * text and a pipe; a ViewGroup gives its children's text in order. A row with a title, a venue
     * and a button thus reads like Training|Eastside Gym|Notify squad|.
     */
    private static String texts(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Finds the notification row for one event and member; the stub server keeps an invitation's
     * status, reason and meetup flag there.
     */
    private ObjectNode invitation(long eventId, long memberId) {
        for (ObjectNode n : server.table("notifications")) {
            if (n.path("event_id").asLong() == eventId && n.path("member_id").asLong() == memberId) return n;
        }
        throw new AssertionError("no invitation");
    }

    @Test
    public void pagesListUpcomingUnrespondedAndPastEvents() throws Exception {
        Activity dashboard = openTeamEvents("owen@example.com", "owen-pass1");

        String upcoming = rows(page(dashboard, 0).getView());
        // indexOf returns -1 for missing text, so this order check alone does not prove the titles
        // exist; the contains checks that follow do.
        assertTrue(upcoming, upcoming.indexOf("Team meeting") < upcoming.indexOf("Game vs Westside")
                && upcoming.indexOf("Game vs Westside") < upcoming.indexOf("Training|"));
        assertTrue(upcoming, upcoming.contains("Team meeting|") && upcoming.contains("View lineup|1|0|3|Decline|Accept|"));
        assertTrue(upcoming, upcoming.contains("Training|") && upcoming.contains("Eastside Gym|Notify squad|"));
        String unresponded = rows(page(dashboard, 1).getView());
        assertTrue(unresponded, unresponded.contains("Game vs Westside") && !unresponded.contains("Training"));
        String past = rows(page(dashboard, 2).getView());
        // split drops trailing empty strings, so one row plus its newline gives length 1.
        assertEquals(1, past.split("\n").length);
        assertTrue(past, past.contains("Game vs Southend|") && past.contains("|Accepted|"));
    }

    @Test
    public void upcomingPageLoadsTheEventsPastTheFirstFiftyAtItsEnd() throws Exception {
        Harness.logIn("owen@example.com", "owen-pass1");
        Event weekly = new Event();
        weekly.setEventType("training");
        weekly.setVenue("Far Gym");
        // The start is ten days ahead in Unix seconds: current milliseconds / 1000 + 10 × 86400.
        weekly.setStartsAt(String.valueOf(System.currentTimeMillis() / 1000 + 10 * 86400));
        // 55 occurrences added to team 210 raise the expected upcoming count to 3 + 55 = 58.
        weekly.setRecurringCount(55);
        ApiClient.getEventsApi().create(null, 210L, null, new Event.Wrapper(weekly)).execute();
        RecyclerView list = page(openTeamEvents("owen@example.com", "owen-pass1"), 0).getView().findViewById(R.id.rv_generic);
        for (int i = 0; i < 2; i++) {
            // Each pass scrolls to the current last row and lays the list out at the screen's 400
            // by 2000 size, so the end is reached again after each load.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.layout(0, 0, 400, 2000);
            Harness.settle();
        }
        assertEquals(3 + 55, list.getAdapter().getItemCount());
    }

    @Test
    public void acceptChoosingTheMeetUpIsStoredAndShown() throws Exception {
        Activity dashboard = openTeamEvents("pia@example.com", "pia-pass1");
        View page = page(dashboard, 0).getView();

        // Accept opens a meetup dialog; choosing the meet-location option must store meetup true
        // on the invitation for event 210 and member 211.
        row(page, "Game vs Westside").findViewById(R.id.ll_accept_event_container).performClick();
        Dialog meetup = ShadowDialog.getLatestDialog();
        meetup.findViewById(R.id.radioWillMeetAtMeetLocation).performClick();
        meetup.findViewById(R.id.buttonAcceptMeetupEvent).performClick();
        Harness.settle();

        assertEquals("accepted", invitation(210, 211).path("status").asText());
        assertTrue(invitation(210, 211).path("meetup").asBoolean());
        // After accepting, the row's Decline and Accept texts are replaced by Accepted.
        assertTrue(rows(page), rows(page).contains("Game vs Westside|") && rows(page).contains("View lineup|1|0|3|Accepted|"));
    }

    @Test
    public void declineSendsTheReasonAndLeavesTheUnrespondedPage() throws Exception {
        Activity dashboard = openTeamEvents("pia@example.com", "pia-pass1");
        ((ViewPager) dashboard.findViewById(R.id.vp_events)).setCurrentItem(1);
        Harness.settle();
        View page = page(dashboard, 1).getView();

        row(page, "Game vs Westside").findViewById(R.id.ll_decline_event_container).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.et_decline_reason)).setText("Away that weekend");
        reason.findViewById(R.id.tv_ok).performClick();
        Harness.settle();

        assertEquals("declined", invitation(210, 211).path("status").asText());
        assertEquals("Away that weekend", invitation(210, 211).path("reason").asText());
        assertFalse(rows(page), rows(page).contains("Game vs Westside"));
    }
}
