/*
 * Robolectric tests of the screen that sends payment request 505 to payers. setUp logs in, opens
 * the payments list, taps the request's row and opens this screen from its details. Tests check
 * team or payer rows, send now or later, and read the stub server's member_payments and payments
 * tables to see what was made. Two tests run parts of the app by hand: one runs a service's
 * onHandleIntent through reflection to check the order of requests, and one recreates the activity
 * from a saved Bundle.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.PaymentsHarness;
import net.quaralio.android.framework.rest.services.ResourceRequestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Sending a team-less request to the organiser's teams and payers, from its details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NotifyPayersActivityTest {

    /**
     * Started fresh for each test.
     */
    private StubServer server;
    private Activity notify;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow();
        Activity payments = PaymentsHarness.launch(PaymentsMAOActivity.class, new Intent());
        PaymentsHarness.clickRow(payments, "Raffle tickets");
        Activity details = PaymentsHarness.follow();
        details.findViewById(R.id.notifyPayers).performClick();
        notify = PaymentsHarness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<ObjectNode> payersOfRaffle() {
        // The member_payments rows of payment 505, the request opened in setUp.
        return server.table("member_payments").stream().filter(mp -> mp.path("payment_id").asLong() == 505).collect(Collectors.toList());
    }

    @Test
    public void sendingNowNotifiesEveryPayerOfTheTeamsPicked() throws Exception {
        String shown = PaymentsHarness.text(notify);
        assertTrue(shown, shown.contains("Riverside U12") && shown.contains("Payers"));

        ((CompoundButton) notify.findViewById(R.id.selectAllNotifications)).setChecked(true);
        notify.findViewById(R.id.sendNotificationsNow).performClick();
        PaymentsHarness.settle();

        List<ObjectNode> payers = payersOfRaffle();
        // Five rows are expected, one for each payer of the teams picked, and each is left
        // pending.
        assertEquals(5, payers.size());
        for (ObjectNode mp : payers) assertEquals("pending", mp.path("status").asText());
        // After sending, the screen returns to the payment details.
        Activity details = PaymentsHarness.follow();
        assertEquals(PaymentDetailsActivity.class, details.getClass());

        // reminders were on: every 5 days until the due date, 30 days on
        details.findViewById(R.id.notifyPayers2).performClick();
        TextView reminders = PaymentsHarness.follow().findViewById(R.id.tv_reminders_info);
        // Reminders every 5 days over 30 days make 30 / 5 = 6, the number the info text must
        // contain.
        assertTrue(reminders.isShown() && reminders.getText().toString().contains("6"));
    }

    @Test
    public void nothingIsSentBeforeTheMoveAndTheRemoveAreBothAnswered() throws Exception {
        // the team is moved onto the payer list, the unchanged Payers row goes to the remove
        ((CompoundButton) PaymentsHarness.row(notify, "Riverside U12").findViewById(R.id.selectNotification)).setChecked(true);
        notify.findViewById(R.id.sendNotificationsNow).performClick();
        Harness.settle();
        // The first started service is the move; it is taken off the queue and run by hand so the
        // test controls when it ends.
        Intent move = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent is protected, so it is reached by reflection and run at once on a created
        // ResourceRequestService.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(ResourceRequestService.class, move).create().get(), move);
        Harness.settle();
        // With the move taken off the queue, only the remove may be left; if the send had started
        // before both were answered, there would be two.
        assertEquals("only the remove may be out", 1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());

        // Lets the remaining work finish, after which the payer rows exist and are pending.
        PaymentsHarness.settle();
        List<ObjectNode> payers = payersOfRaffle();
        assertTrue(payers.size() > 0);
        for (ObjectNode mp : payers) assertEquals("pending", mp.path("status").asText());
    }

    @Test
    public void sendingLaterSchedulesTheRequest() throws Exception {
        ((CompoundButton) notify.findViewById(R.id.selectAllNotifications)).setChecked(true);
        notify.findViewById(R.id.sendNotificationsLater).performClick();
        PaymentsHarness.settle();
        Activity schedule = PaymentsHarness.follow();
        assertEquals(SchedulePaymentActivity.class, schedule.getClass());
        ((DatePicker) schedule.findViewById(R.id.datePicker1)).updateDate(2027, 0, 15);
        // The date set on the picker becomes the request's notify_at at the server.
        schedule.findViewById(R.id.scheduleBtn).performClick();
        PaymentsHarness.settle();
        assertTrue(server.table("payments").stream().anyMatch(p -> p.path("id").asLong() == 505 && p.has("notify_at")));
        // Hands the schedule result back so the screen can update its label.
        Harness.returnResult(notify, schedule);
        String shown = ((TextView) notify.findViewById(R.id.scheduledAtTxt)).getText().toString();
        // The label must begin with the scheduled-at text and contain the day that was picked.
        assertTrue(shown, shown.startsWith(notify.getString(R.string.scheduled_at_label)) && shown.contains("15"));
    }

    /** Opens the team's payers from its row and adds Gina Hall; returns the payer screen. */
    private Activity addGinaFromTheTeam() throws Exception {
        // Tapping a team row, not its checkbox, opens that team's payers.
        PaymentsHarness.clickRow(notify, "Riverside U12");
        Activity select = PaymentsHarness.follow();
        assertEquals(SelectPayersActivity.class, select.getClass());
        PaymentsHarness.row(select, "Gina Hall").findViewById(R.id.selectNotification).performClick();
        ((AppCompatActivity) select).getSupportActionBar().getCustomView().findViewById(R.id.add).performClick();
        // The add button in the custom action bar view adds the checked payers to the request.
        PaymentsHarness.settle();
        return select;
    }

    @Test
    public void payersPickedFromATeamAreAddedToTheRequest() throws Exception {
        Activity select = addGinaFromTheTeam();
        // Member 102 is the payer who was picked.
        assertTrue(payersOfRaffle().stream().anyMatch(mp -> mp.path("member_id").asLong() == 102));
        // Only one of the team's payers was chosen, so the result marks the team as partly picked.
        assertEquals("partialy", shadowOf(select).getResultIntent().getStringExtra("selected"));
    }

    @Test
    public void aCheckedRowViewReusedForAPartlyPickedTeamKeepsItPartly() throws Exception {
        // Feeds the selection back to the notify screen so the team row is partly picked.
        Harness.returnResult(notify, addGinaFromTheTeam());
        ((CompoundButton) PaymentsHarness.row(notify, "Payers").findViewById(R.id.selectNotification)).setChecked(true);
        View team = PaymentsHarness.row(notify, "Riverside U12");
        AdapterView<?> list = (AdapterView<?>) team.getParent();
        // scrolling hands the checked Payers row's view to the team's row
        list.getAdapter().getView(list.getPositionForView(team), PaymentsHarness.row(notify, "Payers"), list);
        // Lets the rebinding of the reused view take effect before the check.
        Harness.settle();

        CompoundButton box = PaymentsHarness.row(notify, "Riverside U12").findViewById(R.id.selectNotification);
        // The partly-picked drawable must override the checked state that the reused view carried
        // in.
        assertEquals(R.drawable.inverted_checmark, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDueDatePickerOpenAtARotationIsShownAgain() throws Exception {
        // Builds a new instance from the same intent to get a controller that can save state.
        ActivityController<NotifyPayersActivity> controller = Robolectric.buildActivity(NotifyPayersActivity.class, notify.getIntent()).setup();
        Harness.settle();
        // Reminders are turned on first so that the until field opens the date picker.
        controller.get().findViewById(R.id.sendRemindersTxt).performClick();
        controller.get().findViewById(R.id.untilTxt).performClick();
        Harness.settle();
        Bundle saved = new Bundle();
        // State is saved before the old activity is torn down, as happens on a rotation.
        controller.saveInstanceState(saved).pause().stop().destroy();
        // The new instance is built from the saved Bundle and must show the picker again.
        Activity rotated = Robolectric.buildActivity(NotifyPayersActivity.class, notify.getIntent()).setup(saved).get();
        Harness.settle();

        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateDate(2027, 0, 15);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        rotated.findViewById(R.id.sendRemindersTxt).performClick();
        String until = ((TextView) rotated.findViewById(R.id.untilTxt)).getText().toString();
        // The date picked after recreation must reach the until field of the new screen.
        assertTrue(until, until.contains("15"));
    }
}
