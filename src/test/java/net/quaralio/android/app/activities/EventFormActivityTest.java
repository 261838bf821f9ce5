/*
 * Creates events through the organiser's events tab. The add item opens a list of event types,
 * position 1 opens the form set to Training, and tests fill fields, pickers and the repeat list
 * before confirming. Results are read back from the StubServer's events table by venue and, for
 * the listing, from the upcoming page after it resumes. Start times are read in America/New_York,
 * so a repeat that crosses the spring clock change can be seen to keep its local hour.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.club.ClubInfoTest;
import net.quaralio.android.app.fragments.TeamEventsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Creating an event from the events tab: type, form, picked place, repeat weeks; a missing field is caught. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class EventFormActivityTest {

    private StubServer server;
    private Activity dashboard;
    private Activity form;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        dashboard = TeamEventsFragmentTest.openTeamEvents("owen@example.com", "owen-pass1");
        shadowOf(dashboard).clickMenuItem(R.id.actionbar_item_add);
        Activity types = Harness.follow();
        ((ListView) types.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        form = Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects every stored event at that venue; a repeated event is stored as one row per week.
     */
    private List<ObjectNode> stored(String venue) {
        List<ObjectNode> events = new ArrayList<>();
        for (ObjectNode event : server.table("events")) {
            if (venue.equals(event.path("venue").asText())) events.add(event);
        }
        return events;
    }

    @Test
    public void trainingAtAPickedPlaceRepeatedForThreeWeeksIsStoredAndListed() throws Exception {
        assertEquals("Training", ((TextView) form.findViewById(R.id.et_event_type)).getText().toString());
        ((TextView) form.findViewById(R.id.et_title)).setText("Sprint session");
        ((TextView) form.findViewById(R.id.et_venue)).setText("North Track");
        // Searching and choosing a place gives the event its coordinates; the latitude checked
        // below comes from this pick.
        ClubInfoTest.pickPlace(form, "harbor street");
        form.findViewById(R.id.et_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate followed by onClick with BUTTON_POSITIVE acts as the user confirming 6 March
        // 2027. Calendar months count from 0, so MARCH is 2.
        date.updateDate(2027, Calendar.MARCH, 6);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.et_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.et_repeat).performClick();
        Activity weeks = Harness.follow();
        ((ListView) weeks.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        // returnResult delivers the chosen repeat back to the form before it is confirmed.
        Harness.returnResult(form, weeks);

        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        List<ObjectNode> events = stored("North Track");
        assertEquals(3, events.size());
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // starts_at is stored in seconds, so it is multiplied by 1000 to get milliseconds.
        start.setTimeInMillis(events.get(0).path("starts_at").asLong() * 1000);
        assertEquals(6, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, start.get(Calendar.HOUR_OF_DAY));
        // The third comes after the clocks go forward on 14 March, at the same local time.
        start.setTimeInMillis(events.get(2).path("starts_at").asLong() * 1000);
        // 6 March plus two weeks is 20 March. The hour stays 18 although the New York offset moved
        // from -5 to -4 hours in between.
        assertEquals(20, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, start.get(Calendar.HOUR_OF_DAY));
        // The latitude must match the picked place within 1e-4.
        assertEquals(42.3554, events.get(0).path("lat").asDouble(), 1e-4);
        assertEquals("Sprint session", events.get(0).path("title").asText());
        assertTrue(form.isFinishing());

        // Back on the events tab, the page reloads as it resumes.
        Fragment upcoming = TeamEventsFragmentTest.page(dashboard, 0);
        // onResume is called directly on the page so it loads again, and settle lets that request
        // finish before the rows are read.
        upcoming.onResume();
        Harness.settle();
        assertTrue(TeamEventsFragmentTest.rows(upcoming.getView()).contains("Sprint session|"));
    }

    @Test
    public void missingVenueIsCaughtBeforeAnyRequest() throws Exception {
        ((TextView) form.findViewById(R.id.et_title)).setText("Sprint session");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // Validation shows the blank-field error on the form, no event reaches the server, and the
        // form stays open.
        assertTrue(Harness.screenText(form), Harness.screenText(form).contains("Field cannot be blank"));
        assertTrue(stored("North Track").isEmpty() && !form.isFinishing());
    }
}
