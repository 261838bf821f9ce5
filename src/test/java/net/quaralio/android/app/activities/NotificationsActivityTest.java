/*
 * Robolectric tests of the invitation screen for event 211, which setUp reaches by logging in,
 * opening the team's events and tapping the squad button on the Training row. Tests move members
 * between squad, lineup and standby by tapping row icons, then read the stub server's
 * notifications table through invitation and place, which look up the row for event 211 and a
 * given member. Helpers find rows by the text in a name view, collect the names on show, open the
 * lineup tab and open the send buttons. Most steps are followed by Harness.settle so that pending
 * work ends before a check, and the very tall screen qualifier lets every row of a list exist as a
 * child view, which row and names rely on.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.Calendar;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.fragments.TeamEventsFragmentTest;
import net.quaralio.android.app.models.BottomSheetItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** An event's invitations: squad, lineup and standby, SMS, sending now or later. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class NotificationsActivityTest {

    /**
     * Started fresh for each test; its tables are where the tests check results.
     */
    private StubServer server;
    /**
     * The invitation screen opened in setUp, shared by the helpers and the tests.
     */
    private Activity invitations;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        // Reuses the helpers of the events tests; page 0 must hold a row labelled Training.
        Activity dashboard = TeamEventsFragmentTest.openTeamEvents("owen@example.com", "owen-pass1");
        TeamEventsFragmentTest.row(TeamEventsFragmentTest.page(dashboard, 0).getView(), "Training")
                .findViewById(R.id.ll_notify_squad_container).performClick();
        // The activity that the squad tap started.
        invitations = Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list a member is on, as the server stores it: the tests expect "team" for the lineup,
     * "alternates" for standby and "available_squad" for the squad.
     */
    private String place(long memberId) {
        return invitation(memberId).path("place").asText();
    }

    /** The row of a list whose member name is the given one. */
    private static View row(ViewGroup list, int nameId, String name) {
        // Only the list's current child views are scanned, so a row that is not laid out is not
        // found; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(nameId);
            // shown is null for children that lack the name view, and those are passed over.
            if (shown != null && shown.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private String names(ViewGroup list, int nameId) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(nameId);
            // Rows that exist but are hidden are skipped, and each name ends in '|', so four
            // members give "A|B|C|D|" and an empty list gives "".
            if (shown != null && list.getChildAt(i).isShown()) names.append(shown.getText()).append('|');
        }
        return names.toString();
    }

    /** Moves everyone to the lineup and opens its tab; returns the lineup list. */
    private ViewGroup lineup() {
        // Moving everyone first means the lineup holds the whole squad before its tab opens.
        invitations.findViewById(R.id.bt_move_all).performClick();
        Harness.settle();
        ((ViewPager) invitations.findViewById(R.id.vp_notifications)).setCurrentItem(1);
        Harness.settle();
        // The lineup is found by type, so this relies on it being the first non-empty expandable
        // list in the window.
        return lineupOf(invitations.getWindow().getDecorView());
    }

    /** The lineup's list: the expandable list that shows members. */
    private static ViewGroup lineupOf(View view) {
        // Depth-first search; an expandable list with no children is passed over, so an empty
        // lineup yields null.
        if (view instanceof ExpandableListView && ((ViewGroup) view).getChildCount() > 0) return (ViewGroup) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = lineupOf(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }


    /** Opens the send buttons with the lineup's button, then taps one and lets them slide away. */
    private void clickFabOption(int id) {
        invitations.findViewById(R.id.fab_lineup).performClick();
        // Advancing the main looper by two seconds runs the delayed steps that bring the send
        // buttons up, so the option is on show when it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        invitations.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Harness.settle();
    }

    @Test
    public void movesBetweenSquadLineupAndStandbyAndTheGroupFilter() throws Exception {
        ListView squad = invitations.findViewById(R.id.lv_squad);
        // Member ids 210 to 213 follow these four rows in order, as the place checks below bear
        // out: the second row is 211 and the third is 212.
        assertEquals("Owen Gray|Pia Quinn|Sid Vale|Tess Ward|", names(squad, R.id.tv_name));

        row(squad, R.id.tv_name, "Pia Quinn").findViewById(R.id.iv_lineup).performClick();
        row(squad, R.id.tv_name, "Sid Vale").findViewById(R.id.iv_standby).performClick();
        Harness.settle();
        assertEquals("team", place(211));
        assertEquals("alternates", place(212));

        // Move all takes the rest of the squad to the lineup but leaves the standby member where
        // it is.
        invitations.findViewById(R.id.bt_move_all).performClick();
        Harness.settle();
        assertEquals("team", place(210));
        assertEquals("team", place(213));
        assertEquals("alternates", place(212));

        invitations.findViewById(R.id.rl_squad_filter_container).performClick();
        Activity groups = Harness.follow();
        RecyclerView choices = groups.findViewById(R.id.rv_member_groups);
        // Picking a group filters the squad list to that group's members.
        row(choices, R.id.tv_group_name, "Defence").findViewById(R.id.rl_container).performClick();
        // Hands the group screen's result back to the invitation screen.
        Harness.returnResult(invitations, groups);
        // Only one name is left, because names counts only rows on show.
        assertEquals("Sid Vale|", names(squad, R.id.tv_name));
    }

    @Test
    public void moveAllAfterChoosingAllMembersMovesTheWholeSquad() throws Exception {
        invitations.findViewById(R.id.rl_squad_filter_container).performClick();
        Activity groups = Harness.follow();
        RecyclerView choices = groups.findViewById(R.id.rv_member_groups);
        row(choices, R.id.tv_group_name, "All members").findViewById(R.id.rl_container).performClick();
        Harness.returnResult(invitations, groups);

        // After the "All members" filter, move all must still reach every member from 210 to 213.
        invitations.findViewById(R.id.bt_move_all).performClick();
        Harness.settle();
        for (long member = 210; member <= 213; member++) assertEquals("team", place(member));
    }

    @Test
    public void standbyTabShowsItsTutorialWithACloseButton() throws Exception {
        ((ViewPager) invitations.findViewById(R.id.vp_notifications)).setCurrentItem(2);
        // Opening the standby tab, at index 2, is expected to raise the tutorial popup.
        Harness.settle();
        // The latest popup window the application created is taken to be the tutorial.
        PopupWindow tutorial = shadowOf(invitations.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) tutorial.getContentView().findViewById(R.id.textView2)).getText().toString().startsWith("Standby members"));
        tutorial.getContentView().findViewById(R.id.close).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void standbyMembersGoBackToTheSquadOneOrAll() throws Exception {
        ListView squad = invitations.findViewById(R.id.lv_squad);
        row(squad, R.id.tv_name, "Sid Vale").findViewById(R.id.iv_standby).performClick();
        row(squad, R.id.tv_name, "Tess Ward").findViewById(R.id.iv_standby).performClick();
        Harness.settle();
        ((ViewPager) invitations.findViewById(R.id.vp_notifications)).setCurrentItem(2);
        Harness.settle();
        ListView standby = invitations.findViewById(R.id.lv_standby);
        assertEquals("Sid Vale|Tess Ward|", names(standby, R.id.tv_name));
        // The empty-state title stays hidden while standby has members and shows once the last one
        // leaves.
        assertFalse(invitations.findViewById(R.id.tv_standby_empty_state_title).isShown());

        // The remove icon on a standby row sends that member back to the squad.
        row(standby, R.id.tv_name, "Sid Vale").findViewById(R.id.iv_remove).performClick();
        Harness.settle();
        assertEquals("available_squad", place(212));
        assertEquals("Tess Ward|", names(standby, R.id.tv_name));
        invitations.findViewById(R.id.btn_remove_all).performClick();
        Harness.settle();
        assertEquals("available_squad", place(213));
        assertTrue(invitations.findViewById(R.id.tv_standby_empty_state_title).isShown());
    }

    @Test
    public void smsForOneMemberThenNoTextsLeftOffersABundle() throws Exception {
        ViewGroup lineup = lineup();
        assertEquals("Owen Gray|Pia Quinn|Sid Vale|Tess Ward|", names(lineup, R.id.tv_member_name));

        ((CheckBox) row(lineup, R.id.tv_member_name, "Pia Quinn").findViewById(R.id.cb_sms)).setChecked(true);
        Harness.settle();
        // Checking a row's SMS box sets send_sms_on on that member's invitation at the server.
        assertTrue(invitation(211).path("send_sms_on").asBoolean());

        ((CheckBox) row(lineup, R.id.tv_member_name, "Owen Gray").findViewById(R.id.cb_sms)).setChecked(true);
        // The second SMS is refused once the free texts are used up, so the flag stays false and a
        // dialog is shown; its negative button closes it.
        Harness.settle();
        assertFalse(invitation(210).path("send_sms_on").asBoolean());
        assertTrue(Harness.screenText(invitations).contains("No more free texts"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // SMS to all is refused as well, and Pia keeps hers.
        ((View) lineup.getParent().getParent()).findViewById(R.id.cb_global_sms).performClick();
        Harness.settle();
        assertFalse(invitation(210).path("send_sms_on").asBoolean());
        assertTrue(invitation(211).path("send_sms_on").asBoolean());
    }

    @Test
    public void standbyTextsStayOnWhenTheLineupIsSent() throws Exception {
        // Member 212 is put on standby so its SMS flag can be checked after the lineup is sent.
        row(invitations.findViewById(R.id.lv_squad), R.id.tv_name, "Sid Vale").findViewById(R.id.iv_standby).performClick();
        Harness.settle();
        ((ViewPager) invitations.findViewById(R.id.vp_notifications)).setCurrentItem(2);
        Harness.settle();
        // The standby SMS box sits in the container two levels above the standby list.
        View standby = (View) invitations.findViewById(R.id.lv_standby).getParent().getParent();
        standby.findViewById(R.id.cb_sms).performClick();
        Harness.settle();
        assertTrue(invitation(212).path("send_sms_on").asBoolean());

        ((ViewPager) invitations.findViewById(R.id.vp_notifications)).setCurrentItem(0);
        Harness.settle();
        // lineup() moves the rest of the squad into the lineup; 212 stays on standby.
        lineup();
        clickFabOption(R.id.tv_send_notifications_fab);
        assertEquals("sent", invitation(210).path("status").asText());
        // Sending the lineup must leave the standby member's SMS flag set.
        assertTrue(invitation(212).path("send_sms_on").asBoolean());
    }

    @Test
    public void sendAllNowWithRemindersSendsTheLineup() throws Exception {
        ViewGroup lineup = lineup();
        ((CompoundButton) ((View) lineup.getParent().getParent()).findViewById(R.id.sw_auto_resend_notifications)).setChecked(true);
        ((CheckBox) invitations.getWindow().getDecorView().findViewById(R.id.cb_48_hours)).setChecked(true);
        // The 48-hour choice is saved before sending so that the event gets hours_interval 48.
        invitations.getWindow().getDecorView().findViewById(R.id.saveBtn).performClick();
        clickFabOption(R.id.tv_send_notifications_fab);

        for (long member = 210; member <= 213; member++) assertEquals("sent", invitation(member).path("status").asText());
        ObjectNode event = null;
        // Scans every event row; the last row with id 211 wins, and event stays null, so the next
        // line throws, when there is none.
        for (ObjectNode row : server.table("events")) if (row.path("id").asLong() == 211) event = row;
        assertEquals(48, event.path("hours_interval").asInt());
        assertTrue(event.has("notified_at"));
        // Every 48 hours until the day of the training, six days away.
        int total = event.path("total_reminders").asInt();
        // Six days is 144 hours, which gives 144 / 48 = 3 steps; whether the last step falls
        // before the training depends on the time of day, so both 2 and 3 are accepted.
        assertTrue("total " + total, total >= 2 && total <= 3);
        String shown = Harness.screenText(invitations);
        // Before any reminder goes out, the count left equals the total, as in "3 of 3 reminders
        // left, the next on ".
        assertTrue(shown, shown.contains(total + " of " + total + " reminders left, the next on "));
    }

    @Test
    public void remindersEndOnThePickedDay() throws Exception {
        ViewGroup lineup = lineup();
        ((CompoundButton) ((View) lineup.getParent().getParent()).findViewById(R.id.sw_auto_resend_notifications)).setChecked(true);
        ViewGroup decor = (ViewGroup) invitations.getWindow().getDecorView();
        // The reminder options are taken to be the last view added to the decor view after the
        // switch was turned on.
        View popup = decor.getChildAt(decor.getChildCount() - 1);
        ((CheckBox) popup.findViewById(R.id.cb_24_hours)).setChecked(true);
        popup.findViewById(R.id.untilTxt).performClick();
        Harness.settle();
        Calendar until = Calendar.getInstance();
        // Two days ahead is before the training six days away, so the picked day has to cap the
        // reminders.
        until.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(until.get(Calendar.YEAR), until.get(Calendar.MONTH), until.get(Calendar.DAY_OF_MONTH));
        // Calling onClick with the positive button applies the date as a tap on OK would.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        popup.findViewById(R.id.saveBtn).performClick();
        clickFabOption(R.id.tv_send_notifications_fab);

        ObjectNode event = null;
        for (ObjectNode row : server.table("events")) if (row.path("id").asLong() == 211) event = row;
        // Daily from tomorrow until the picked day, not until the training six days away.
        int total = event.path("total_reminders").asInt();
        // Daily reminders on days 1 and 2 give at most 2.
        assertTrue("total " + total, total <= 2);
    }

    @Test
    public void sentWithoutRemindersThenAMemberAddedIsSentTheirOwnInvitation() throws Exception {
        ViewPager tabs = invitations.findViewById(R.id.vp_notifications);
        ListView squad = invitations.findViewById(R.id.lv_squad);
        row(squad, R.id.tv_name, "Pia Quinn").findViewById(R.id.iv_lineup).performClick();
        Harness.settle();
        tabs.setCurrentItem(1);
        Harness.settle();
        // Found once and used again after the tab switches, which relies on the same list view
        // coming back.
        ViewGroup lineup = lineupOf(invitations.getWindow().getDecorView());
        clickFabOption(R.id.tv_send_notifications_fab);
        // Only 211 was in the lineup when it was sent.
        assertEquals("sent", invitation(211).path("status").asText());

        tabs.setCurrentItem(0);
        Harness.settle();
        row(squad, R.id.tv_name, "Owen Gray").findViewById(R.id.iv_lineup).performClick();
        Harness.settle();
        tabs.setCurrentItem(1);
        Harness.settle();
        // The send icon on one row sends only that member: 210 becomes sent, while 213, still in
        // the squad, stays unsent.
        row(lineup, R.id.tv_member_name, "Owen Gray").findViewById(R.id.tv_send).performClick();
        Harness.settle();
        assertEquals("sent", invitation(210).path("status").asText());
        assertEquals("unsent", invitation(213).path("status").asText());
    }

    /** Taps the item of that text on the options sheet of the lineup row of that member. */
    private void option(ViewGroup lineup, String member, String text) {
        // Opens a bottom-sheet dialog with the row's options.
        row(lineup, R.id.tv_member_name, member).findViewById(R.id.iv_options).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_sheet);
        // The loop starts at 1, so item 0 is never tapped; each later item whose text matches is
        // clicked, and nothing happens when none matches.
        for (int i = 1; i < options.getAdapter().getCount(); i++) {
            if (((BottomSheetItem) options.getAdapter().getItem(i)).getText().equals(text)) options.performItemClick(null, i, i);
        }
        Harness.settle();
    }

    @Test
    public void organiserResendsAnInvitationAndChangesTheAnswerFromItsOptions() throws Exception {
        ViewGroup lineup = lineup();
        clickFabOption(R.id.tv_send_notifications_fab);
        option(lineup, "Pia Quinn", "Resend notification");
        // The resend is checked through the request log of the stub server, with a path built from
        // the invitation's own id.
        assertTrue(server.requests().contains("PUT /api/v3/notifications/" + invitation(211).path("id").asText() + "/resend"));
        assertTrue(Harness.screenText(invitations).contains("Notification has been resent"));

        option(lineup, "Pia Quinn", "Change status to accepted");
        assertEquals("accepted", invitation(211).path("status").asText());
    }

    @Test
    public void lineupEditModeSendsAMemberBackToTheSquad() throws Exception {
        ViewGroup lineup = lineup();
        // Edit mode makes a tap on a member's image send that member back to the squad.
        invitations.findViewById(R.id.tv_edit).performClick();
        Harness.settle();
        row(lineup, R.id.tv_member_name, "Tess Ward").findViewById(R.id.iv_image).performClick();
        Harness.settle();
        assertEquals("available_squad", place(213));
        // The member who was moved no longer appears among the names on show.
        assertEquals("Owen Gray|Pia Quinn|Sid Vale|", names(lineup, R.id.tv_member_name));
    }

    @Test
    public void sendLaterAtAPickedTimeWithReminders() throws Exception {
        lineup();
        clickFabOption(R.id.tv_schedule_notifications_fab);
        Activity picker = Harness.follow();
        // One more follow passes over an activity that started before the date-and-time form.
        if (!(picker instanceof DateAndTimeSelectorFormActivity)) picker = Harness.follow();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 2);
        picker.findViewById(R.id.rl_date_container).performClick();
        Harness.settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        picker.findViewById(R.id.rl_time_container).performClick();
        Harness.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Ten o'clock two days ahead is more than a day away, which the notify_at check below
        // relies on.
        time.updateTime(10, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        picker.findViewById(R.id.btn_save).performClick();
        // Hands the picked time back, which raises a confirmation dialog whose positive button is
        // then tapped.
        Harness.returnResult(invitations, picker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        ObjectNode event = null;
        for (ObjectNode row : server.table("events")) if (row.path("id").asLong() == 211) event = row;
        // notify_at is in seconds, so it must be later than now plus 86400, one day, and the
        // invitation stays unsent because nothing has gone out yet.
        assertTrue(event.path("notify_at").asLong() > System.currentTimeMillis() / 1000 + 86400);
        assertEquals("unsent", invitation(211).path("status").asText());
    }

    private ObjectNode invitation(long memberId) {
        // Only rows of event 211 match; the first row for the member wins, and a missing row fails
        // the test.
        for (ObjectNode n : server.table("notifications")) {
            if (n.path("event_id").asLong() == 211 && n.path("member_id").asLong() == memberId) return n;
        }
        throw new AssertionError("no invitation");
    }
}
