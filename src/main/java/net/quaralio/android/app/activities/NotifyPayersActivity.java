/*
 * Lets the user choose which teams or payers a payment request goes to, then either sends it at
 * once or hands off to scheduling. On create it loads a TeamsPaymentCollection whose rows each
 * carry an assigned state of "full", "partialy" or "none". That state is mirrored by index in
 * assignedStates, and a snapshot, originalAssignedStates, is retaken after each load and each
 * return from SelectPayersActivity. Row checkboxes, the select-all box and SelectPayersActivity
 * results all write both the model and the array. Submitting sorts rows into id lists and fires up
 * to two PUT requests; when every needed one has succeeded, sendOrSchedule either PUTs send_all
 * and returns to PaymentDetailsActivity, or opens SchedulePaymentActivity.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.util.AnalyticsTracker;
import app.util.DateTimeUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.models.SelectPayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamPaymentModel;
import net.quaralio.android.app.models.TeamsPaymentCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NotifyPayersActivity extends BaseActivity
        implements Resource.ServerRequestListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Id of the payment from the intent, read in onCreate; both collections and every request
     * route are built on it, so it must be set before createTeamPaymentsCollection runs.
     */
    private long paymentId;
    ArrayAdapter<TeamPaymentModel> adapter;
    /**
     * Collection sent with the move request. It also carries the resend flag, day interval and end
     * date set by the reminder switch and popup, which the remove request copies and
     * sendAllNotifications reads.
     */
    private SelectPayersCollection payers;
    /**
     * The three id lists are rebuilt on each submitSelection; a row with no team id is stored as
     * -1 in whichever list it lands.
     */
    private List<Long> fullTeamIds;
    private List<Long> unchangedTeamIds;
    private List<Long> partialTeamIds;
    /**
     * Set true when submitSelection finds a row of that kind; they choose which requests fire and
     * tell each success handler whether it must wait for the other request.
     */
    private boolean hasUnchangedSelections;
    private boolean hasMoveSelections;
    private String paymentTitle;
    private CheckBox selectAllCheckBox;
    /**
     * Rows shown by the list; the adapter reads this list directly, and a load response replaces
     * it wholesale.
     */
    protected ArrayList<TeamPaymentModel> payerItems = new ArrayList<>();
    protected ResourceCollection<TeamPaymentModel> teamPayments;
    private View reminderPopup;
    private ViewGroup popupParent;
    private boolean sendNow = false;
    private MAOPayments payment;
    /**
     * Static so the static DueDatePickerFragment can reach them; onCreate sets the calendar to the
     * payment's time zone and due date, a picked date is written into it, and the popup's save
     * copies its millis into payers.
     */
    private static String countryCode;
    private static Calendar endDateCalendar;
    /**
     * Kept in fields so each handler can remove itself, and the success handlers the other
     * listener too, from its collection.
     */
    private Resource.ServerRequestListener removeFromPayerListener;
    private Resource.ServerRequestListener moveToPayerListener;
    /**
     * Each is cleared when its request starts and set on success; whichever request succeeds
     * second finds the other's flag set and carries on to sendOrSchedule.
     */
    private boolean movedToPayerList;
    private boolean removedFromPayerList;
    /**
     * Same length and order as payerItems, so an adapter position indexes it directly; getView
     * reads it to set each row's check state.
     */
    private String[] assignedStates;
    private String[] originalAssignedStates;
    private StickyListHeadersListView listView;

    /**
     * Walks every row and returns false at the first "full" or "partialy" one; an empty list gives
     * true. Example: states none, none gives true; none, full gives false. sendOrSchedule uses it
     * to refuse scheduling with nothing picked.
     */
    private boolean isNoneFullOrPartial() {
        for (int i = 0; i < payerItems.size(); i++) {
            if(payerItems.get(i).getAssigned().equalsIgnoreCase("full") || payerItems.get(i).getAssigned().equalsIgnoreCase("partialy") )
                return false;
        }
        return true;
    }
    /**
     * True only when no row is "none" or "partialy"; an empty list gives true. Example: full,
     * partialy gives false. It decides whether the select-all box shows checked.
     */
    private boolean isAllFull() {
        for (int i = 0; i < payerItems.size(); i++) {
            if(payerItems.get(i).getAssigned().equalsIgnoreCase("none") || payerItems.get(i).getAssigned().equalsIgnoreCase("partialy") )
                return false;
        }
        return true;
    }

    /**
     * The adapter overrides getCount and getView to read payerItems, so the ArrayAdapter's own
     * item store is never filled.
     */
    private ArrayAdapter<TeamPaymentModel> createAdapter() {
        return new PayerListAdapter(getApplicationContext(), R.layout.team_payment_item);
    }

    /**
     * Reads paymentId, so it is only called from onCreate after the payment has been read.
     */
    private ResourceCollection<TeamPaymentModel> createTeamPaymentsCollection() {
        return new TeamsPaymentCollection(Session.getCurrentUser().getId(), paymentId);
    }

    private void showEmptyState() {
        findViewById(R.id.emptystate).setVisibility(View.VISIBLE);

    }

    private void hideEmptyState() {
        findViewById(R.id.emptystate).setVisibility(View.GONE);

    }

    /**
     * Replaces the PUT route for PaymentNotification so the request goes to send_all. With no
     * saved reminder settings, the interval falls back to 5 days and the end date to the payment's
     * due date; a popup save overrides both.
     */
    private void sendAllNotifications() {

        RequestManager.getInstance().deleteRoute(PaymentNotification.class, IHttpRequestType.PUT);
        RequestManager.getInstance().addRoute(PaymentNotification.class,
                "/payments/{pId}/notifications/send_all", IHttpRequestType.PUT);

        PaymentNotification notification = new PaymentNotification();
        notification.setResend(payers.isResend());
        notification.setDaysInterval(payers.getDaysInterval() != null ? payers.getDaysInterval() : 5);
        notification.setEndDate(payers.getEndDate() != null ? payers.getEndDate() : payment.getDueDateInMilliseconds());

        notification.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void requestGotUnexpectedResponse(String data) {
                hideProgressDialog();
                showUnexpectedResponseError(data);
            }

            @Override
            public void serverRequestAPIErrorOccured(int httpStatus, String errorMessage) {
                hideProgressDialog();
                showErrorDialog(httpStatus, errorMessage);
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();
            }

            @Override
            public void serverRequestSuccess(Resource resource) {
                // Stamps the payment as notified with today's year, month and day, hides the send
                // and reminder layouts, then returns to PaymentDetailsActivity with the updated
                // payment. CLEAR_TOP with SINGLE_TOP reuses an instance already on the stack and
                // drops the activities above it; finish closes this one.
                hideProgressDialog();
                // set the payment notified at date
                Calendar calendar = Calendar.getInstance();
                payment.setNotifiedAt(DateTimeUtils
                        .formatDateIso(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
                RelativeLayout sendNotifications = findViewById(R.id.sendNotificationsLayout);
                RelativeLayout sendReminders = findViewById(R.id.sendRemindersLayout);
                sendNotifications.setVisibility(View.GONE);
                sendReminders.setVisibility(View.GONE);
                Intent intent = new Intent(NotifyPayersActivity.this, PaymentDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("payment", payment);
                intent.putExtra("view", "active");
                startActivity(intent);
                finish();
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();
            }
        });
        notification.sendAllnotifications(Session.getCurrentUser().getId(), payment);

    }

    /**
     * Runs only after the submit requests succeed. Sending now checks nothing more; scheduling
     * needs at least one "full" or "partialy" row, and its result comes back through
     * onActivityResult under request code 22.
     */
    private void sendOrSchedule() {

        if (sendNow)
            sendAllNotifications();
        else {
            if (!isNoneFullOrPartial()) {
                Intent intent = new Intent(this, SchedulePaymentActivity.class);
                intent.putExtra("payment", payment);
                startActivityForResult(intent, 22);
            } else {
                Toast.makeText(this, R.string.select_at_least_one_payer, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reattached after every programmatic setChecked on the box, which first detaches it, so
     * showing the isAllFull result does not overwrite every row's state.
     */
    private void registerSelectAllListener() {
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Sorts rows by state into the id lists and fires up to two PUT requests, the move on payers
     * and the remove on a copy of it. "full" and "partialy" rows count as moves; a "none" row
     * goes to the unchanged list only if its state equals the snapshot taken when the list was
     * loaded or last returned from SelectPayersActivity.
     */
    private void submitSelection() {

        // Detaches the activity from the load collection so its load callbacks stop reaching
        // serverRequestSuccess while the submit requests run.
        teamPayments.removeAllServerRequestListeners();

        fullTeamIds = new ArrayList<>();
        unchangedTeamIds = new ArrayList<>();
        partialTeamIds = new ArrayList<>();
        // Example: current states full, partialy, none (unchanged since the snapshot) and none
        // (was full in the snapshot) put the first row in fullTeamIds, the second in
        // partialTeamIds, the third in unchangedTeamIds and the fourth in no list at all.
        for (int i = 0; i < payerItems.size(); i++) {
            TeamPaymentModel now = payerItems.get(i);
            if (now.getAssigned().equalsIgnoreCase("full")) {
                hasMoveSelections = true;
                if (now.getTeamId() == null) {
                    fullTeamIds.add(-1L);
                }
                else {
                    fullTeamIds.add(now.getTeamId());
                }
            } else if (now.getAssigned().equalsIgnoreCase("partialy")) {
                hasMoveSelections = true;
                if (now.getTeamId() == null) {
                    partialTeamIds.add(-1L);
                }
                else {
                    partialTeamIds.add(now.getTeamId() );
                }
            } else if  (originalAssignedStates[i].equalsIgnoreCase(assignedStates[i])){
                hasUnchangedSelections = true;
                if (now.getTeamId() == null) {
                    unchangedTeamIds.add(-1L);
                }
                else {
                    unchangedTeamIds.add(now.getTeamId()
                    );
                }
            }
        }

        // False when all three lists are empty, for instance when every row is "none" and each was
        // changed since the snapshot.
        if (hasSelectedPayers()) {


            // The move request carries fullTeamIds only; the class's PUT route is swapped to
            // move_to_payer_list before the call, so it must be set right before each send.
            if (hasMoveSelections) {
                payers.setSelectedTeams(fullTeamIds);
                RequestManager.getInstance().deleteRoute(SelectPayersCollection.class, IHttpRequestType.PUT);
                RequestManager.getInstance().addRoute(SelectPayersCollection.class,
                        "/payments/{pId}/move_to_payer_list", IHttpRequestType.PUT);

                // On any failure the handler hides the progress dialog, shows the matching error
                // and removes itself, so a later submit does not hear it again.
                moveToPayerListener = new Resource.ManualRemovalServerRequestListener() {
                    @Override
                    public void requestGotUnexpectedResponse(String data) {
                        hideProgressDialog();
                        showUnexpectedResponseError(data);
                        payers.removeServerRequestListener(moveToPayerListener);
                    }

                    @Override
                    public void serverRequestAPIErrorOccured(int httpStatus, String errorMessage) {
                        hideProgressDialog();
                        showErrorDialog(httpStatus, errorMessage);
                        payers.removeServerRequestListener(moveToPayerListener);
                    }

                    @Override
                    public void serverRequestConnectionErrorOccured() {
                        hideProgressDialog();
                        showConnectionError();
                        payers.removeServerRequestListener(moveToPayerListener);
                    }

                    @Override
                    public void serverRequestStarting() {
                        showProgressDialogAfterDelay();
                        movedToPayerList = false;
                    }

                    @Override
                    public void serverRequestSuccess(Resource resource) {
                        hideProgressDialog();
                        movedToPayerList = true;
                        // Goes on only when no remove request was needed or it already succeeded.
                        // Example: both requests fired and the move answers first;
                        // removedFromPayerList is still false, so it waits and the remove handler
                        // later calls sendOrSchedule.
                        if (!hasUnchangedSelections || removedFromPayerList) {
                            sendOrSchedule();
                            payers.removeServerRequestListener(moveToPayerListener);
                            payers.removeServerRequestListener(removeFromPayerListener);

                        }
                    }

                    @Override
                    public void serverRequestTimeoutErrorOccured() {
                        hideProgressDialog();
                        showTimeoutError();
                        payers.removeServerRequestListener(moveToPayerListener);
                    }
                };

                payers.addServerRequestListener(moveToPayerListener);
                payers.moveToPayerList(Session.getCurrentUser().getId(), paymentId);
            }

            // Fires when at least one "none" row kept its snapshot state; it copies the resend
            // flag, interval and end date from payers.
            if (hasUnchangedSelections) {
                // The remove request runs on a copy of payers of its own, so that its listener hears
                // only its own answer and not the move's.
                final SelectPayersCollection unchangedPayers = new SelectPayersCollection(Session.getCurrentUser().getId(), paymentId);
                unchangedPayers.setResend(payers.isResend());
                unchangedPayers.setDaysInterval(payers.getDaysInterval());
                unchangedPayers.setEndDate(payers.getEndDate());
                unchangedPayers.setSelectedTeams(unchangedTeamIds);

                // The PUT route for the class now points at remove_from_payer_list, so the
                // moveToPayerList call on the copy below is sent to that path.
                RequestManager.getInstance().deleteRoute(SelectPayersCollection.class, IHttpRequestType.PUT);
                RequestManager.getInstance().addRoute(SelectPayersCollection.class,
                        "/payments/{pId}/remove_from_payer_list", IHttpRequestType.PUT);

                removeFromPayerListener = new Resource.ManualRemovalServerRequestListener() {
                    @Override
                    public void requestGotUnexpectedResponse(String data) {
                        hideProgressDialog();
                        showUnexpectedResponseError(data);
                        unchangedPayers.removeServerRequestListener(removeFromPayerListener);
                    }

                    @Override
                    public void serverRequestAPIErrorOccured(int httpStatus, String errorMessage) {
                        hideProgressDialog();
                        showErrorDialog(httpStatus, errorMessage);
                        unchangedPayers.removeServerRequestListener(removeFromPayerListener);
                    }

                    @Override
                    public void serverRequestConnectionErrorOccured() {
                        hideProgressDialog();
                        showConnectionError();
                        unchangedPayers.removeServerRequestListener(removeFromPayerListener);
                    }

                    @Override
                    public void serverRequestStarting() {
                        showProgressDialogAfterDelay();
                        removedFromPayerList = false;
                    }

                    @Override
                    public void serverRequestSuccess(Resource resource) {
                        hideProgressDialog();
                        removedFromPayerList = true;
                        // Mirror of the move handler: proceeds only if no move was needed or the
                        // move already succeeded, then removes both listeners.
                        if (!hasMoveSelections || movedToPayerList) {

                            sendOrSchedule();
                            payers.removeServerRequestListener(moveToPayerListener);
                            unchangedPayers.removeServerRequestListener(removeFromPayerListener);
                        }

                    }

                    @Override
                    public void serverRequestTimeoutErrorOccured() {
                        hideProgressDialog();
                        showTimeoutError();
                        unchangedPayers.removeServerRequestListener(removeFromPayerListener);
                    }
                };
                unchangedPayers.addServerRequestListener(removeFromPayerListener);
                unchangedPayers.moveToPayerList(Session.getCurrentUser().getId(), paymentId);
            }

        } else
            showErrorMessageDialog(getString(R.string.no_payers_added));

    }

    /**
     * Passes the payment so the picker can open at the due date; the fragment writes the picked
     * date into endDateCalendar.
     */
    private void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DueDatePickerFragment().setPayment(payment);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Reads the lists from the last submitSelection; onCreate starts them empty, so it is false
     * before any submit.
     */
    public boolean hasSelectedPayers() {
        return fullTeamIds.size() != 0 || unchangedTeamIds.size() != 0 || partialTeamIds.size() != 0;
    }

    /**
     * Only RESULT_OK results are handled; a cancelled SelectPayersActivity or
     * SchedulePaymentActivity leaves all state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of SelectPayersActivity: the row whose team id equals the returned
                // "teamId" gets the "selected" state in both model and array. With no "teamId"
                // extra the state goes to row 0, set again on each pass of the loop.
                case 21:
                    for (int i = 0; i <  payerItems.size(); i++ ) {
                        if(data.getExtras().get("teamId") != null) {
                            if (data.getExtras().get("teamId").equals(payerItems.get(i).getTeamId())) {
                                payerItems.get(i).setAssigned(data.getStringExtra("selected"));
                                assignedStates[i] = data.getStringExtra("selected");
                            }
                        } else {
                            payerItems.get(0).setAssigned(data.getStringExtra("selected"));
                            assignedStates[0] = data.getStringExtra("selected");
                        }
                    }
                    // Listener detached so setting the box from isAllFull does not fill every row.
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(isAllFull());
                    registerSelectAllListener();
                    // Snapshot retaken here, so every "none" row now equals it and counts as
                    // unchanged at the next submit.
                    originalAssignedStates = assignedStates.clone();
                    adapter.notifyDataSetChanged();
                    break;
                // Result of SchedulePaymentActivity: the returned payment replaces the held one,
                // so later sends and intents use its schedule, and the label shows its notify time
                // when set.
                case 22:
                    payment = (MAOPayments) data.getExtras().get("payment");
                    TextView scheduledAt = findViewById(R.id.scheduledAtTxt);
                    if (payment.getNotifyAt() != null) {
                        scheduledAt.setText(getString(R.string.scheduled_at_label)
                                + DateUtils.formatDateUtc(DateUtils.getDatePattern(Session.getCurrentUser().getCountryCode()),
                                new Date(payment.getNotifyAtInMilisecondsInTeamTimeZone())));
                    }
            }
        }
    }


    /**
     * Select-all sets every row, "partialy" ones included, to "full" when checked or "none" when
     * unchecked, in both the array and the models, then rebinds the list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Arrays.fill(assignedStates, "full");
            for (int i = 0; i < payerItems.size(); i++) {
                payerItems.get(i).setAssigned("full");
            }
            adapter.notifyDataSetChanged();
        } else {
            Arrays.fill(assignedStates, "none");
            for (int i = 0; i < payerItems.size(); i++) {
                payerItems.get(i).setAssigned("none");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The id lists are created first so hasSelectedPayers works before any submit; the payment
     * extra must be present, since its id and title are read right after.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        partialTeamIds = new ArrayList<>();
        fullTeamIds = new ArrayList<>();
        unchangedTeamIds = new ArrayList<>();
        setContentView(R.layout.payments_notification_activity);
        AnalyticsTracker.logScreenView("Send Payment Request", this);

        selectAllCheckBox = findViewById(R.id.selectAllNotifications);
        Intent intent = getIntent();
        if (intent.hasExtra("payment"))
            payment = (MAOPayments) intent.getSerializableExtra("payment");

        // Get the payment id and title from the payment
        paymentId = payment.getId();
        paymentTitle = payment.getTitle();

        // The reminder end date starts at the payment's due date, read in the payment's own time
        // zone.
        endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTimeZone(TimeZone.getTimeZone(payment.getTimeZoneName()));
        endDateCalendar.setTime(new Date(payment.getDueDateInMilliseconds()));
        countryCode = payment.getCountryCode();

        // Set the title of the action bar
        setTitleRes(R.string.select_payers_label);

        // Set the Payers recipients list to send notifications to
        payers = new SelectPayersCollection(Session.getCurrentUser().getId(), paymentId);

        // Set the payments list to show the payments
        adapter = createAdapter();
        setFont(selectAllCheckBox, "HelveticaNeue Light");
        listView = (StickyListHeadersListView) findViewById(R.id.listView);
        // A row tap opens SelectPayersActivity for that row under request code 21; "teamId" and
        // "teamName" are only put when the row has them, and a missing "teamId" is what sends the
        // result to row 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent selectPayers = new Intent(NotifyPayersActivity.this, SelectPayersActivity.class);
                selectPayers.putExtra("payment", payment);
                if (payerItems.get(i).getTeamId() != null)
                    selectPayers.putExtra("teamId", payerItems.get(i).getTeamId());
                if (payerItems.get(i).getTeamName() != null)
                    selectPayers.putExtra("teamName", payerItems.get(i).getTeamName());
                startActivityForResult(selectPayers, 21);

            }
        });
        // The cast holds because PayerListAdapter also implements StickyListHeadersAdapter.
        listView.setAdapter((StickyListHeadersAdapter) adapter);

        // Set the items for the ListView to show
        teamPayments = createTeamPaymentsCollection();
        // The activity itself listens for the load, so serverRequestSuccess fills the list.
        teamPayments.addServerRequestListener(this);
        final RelativeLayout sendNotifications = findViewById(R.id.sendNotificationsLayout);
        final RelativeLayout sendReminders = findViewById(R.id.sendRemindersLayout);

        // A payment already notified hides both the send and the reminder layouts.
        if (payment.getNotifiedAt() != null) {
            sendNotifications.setVisibility(View.GONE);
            sendReminders.setVisibility(View.GONE);
        } else {
            sendNotifications.setVisibility(View.VISIBLE);
            sendReminders.setVisibility(View.VISIBLE);
        }

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup is inflated once and added to the window's root view on demand; save and close
        // remove it through its current parent.
        reminderPopup = layoutInflater.inflate(R.layout.reminder_pop_up, null, true);

        final ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();

        final SwitchCompat sendReminders2 = findViewById(R.id.sendReminders);
        // The switch starts on with resend set to match; turning it on again opens the popup,
        // turning it off clears resend without opening it.
        sendReminders2.setChecked(true);
        payers.setResend(true);
        sendReminders2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rootView.addView(reminderPopup);
                    payers.setResend(true);

                } else {
                    payers.setResend(false);
                }
            }
        });

        // Tapping the text reopens the popup only while reminders are on.
        TextView sendRemindersTxt = findViewById(R.id.sendRemindersTxt);
        sendRemindersTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendReminders2.isChecked()) {
                    rootView.addView(reminderPopup);
                    payers.setResend(true);
                }
            }
        });

        // Both buttons run the same submit; sendNow only decides what sendOrSchedule does after
        // the requests succeed.
        TextView sendNotificationsLater = findViewById(R.id.sendNotificationsLater);
        sendNotificationsLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNow = false;
                submitSelection();
            }
        });

        TextView sendNotificationsNow = findViewById(R.id.sendNotificationsNow);
        sendNotificationsNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendNow = true;
                submitSelection();
            }
        });

        // When the payment already has a notify time it is shown here, formatted for the user's
        // country, and the later button reads as reschedule.
        TextView scheduledAt = findViewById(R.id.scheduledAtTxt);
        if (payment.getNotifyAt() != null) {
            scheduledAt.setText(getString(R.string.scheduled_at_label)
                    + DateUtils.formatDateUtc(DateUtils.getDatePattern(Session.getCurrentUser().getCountryCode()),
                    new Date(payment.getNotifyAtInMilisecondsInTeamTimeZone())));
            sendNotificationsLater.setText(getString(R.string.reschedule_label));
        }

        // Setup the Reminder Pop Up
        TextView untilTxt = reminderPopup.findViewById(R.id.untilTxt);
        // Shows the end date from endDateCalendar, formatted for the payment's country code;
        // tapping it opens the date picker.
        untilTxt.setText(DateTimeUtils.formatRegionalDate(endDateCalendar.get(Calendar.YEAR),
                endDateCalendar.get(Calendar.MONTH), endDateCalendar.get(Calendar.DAY_OF_MONTH), countryCode));
        untilTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
        // The three boxes act as one choice: checking one unchecks the other two, but unchecking
        // the checked one leaves none checked.
        final CheckBox setUntil5 = reminderPopup.findViewById(R.id.setUntil5);
        setUntil5.setChecked(true);
        final CheckBox setUntil10 = reminderPopup.findViewById(R.id.setUntil10);
        final CheckBox setUntil20 = reminderPopup.findViewById(R.id.setUntil20);
        setUntil5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setUntil10.setChecked(false);
                    setUntil20.setChecked(false);
                }
            }
        });
        setUntil10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setUntil5.setChecked(false);
                    setUntil20.setChecked(false);
                }
            }
        });
        setUntil20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setUntil10.setChecked(false);
                    setUntil5.setChecked(false);
                }
            }
        });
        final TextView saveTv = reminderPopup.findViewById(R.id.tv_save);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no box checked the interval keeps its last saved value; the end date is
                // always copied from endDateCalendar.
                if (setUntil5.isChecked()) {
                    payers.setDaysInterval(5);
                } else if (setUntil10.isChecked()) {
                    payers.setDaysInterval(10);
                } else if (setUntil20.isChecked()) {
                    payers.setDaysInterval(20);
                }
                payers.setEndDate(endDateCalendar.getTimeInMillis());
                ((ViewGroup) reminderPopup.getParent()).removeView(reminderPopup);
            }
        });

        // Closing resets the boxes to 5 days but leaves the interval and end date already in
        // payers, and any date picked into endDateCalendar.
        Button close = reminderPopup.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) reminderPopup.getParent()).removeView(reminderPopup);
                setUntil5.setChecked(true);
                setUntil10.setChecked(false);
                setUntil20.setChecked(false);

            }
        });


        //Setup the Reminder help popup
        TextView sendRemindersHelp = findViewById(R.id.sendRemindersHelp);
        sendRemindersHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSizedPopup(R.layout.reminder_help_popup);
            }
        });

        // The select-all listener is attached only after setup, and the load is started last, once
        // the list, adapter and listener are in place.
        registerSelectAllListener();
        // Start making server request
        teamPayments.getFull(this);
        disableSwipeRefresh();
    }

    /**
     * Detaching listeners here means a load that answers while paused never reaches
     * serverRequestSuccess.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Remove because they may hold a reference to the active activity.
        if (teamPayments != null)
            teamPayments.removeAllServerRequestListeners();
        // dismiss the popup window if it was open
        if (popupParent != null)
            popupParent.removeView(reminderPopup);
    }


    /**
     * Replaces payerItems with the response list, rebuilds assignedStates from each row's state,
     * retakes the snapshot and sets select-all without firing it, then shows the empty state if
     * there are no rows.
     */
    @Override
    public void serverRequestSuccess(Resource resource) {
        super.serverRequestSuccess(resource);
        ResourceCollection<TeamPaymentModel> response = (ResourceCollection<TeamPaymentModel>)resource;
        payerItems.clear();
        payerItems = response.getResources();
        // Sized from the new list so its indices match adapter positions.
        assignedStates = new String[payerItems.size()];
        int i = 0;
        for (TeamPaymentModel now : payerItems) {
            assignedStates[i] = now.getAssigned();
            i++;
        }
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(isAllFull());
        registerSelectAllListener();
        originalAssignedStates = assignedStates.clone();
        adapter.notifyDataSetChanged();
        hideProgressDialog();
        if (payerItems.isEmpty()) {
            // Show the empty state view.
            showEmptyState();
        } else {
            // Show the list of teams
            hideEmptyState();
        }
        // The select-all box is shown only after a load has succeeded.
        selectAllCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so it reaches the activity's fields only through getActivity(), which after a
     * rotation is the new activity, whose popup may not be shown. The payment must be set through
     * setPayment before the dialog is shown; it is kept in the arguments, so a dialog recreated
     * after a rotation has it too. The picked day is written into the shared static calendar and
     * the popup's until text.
     */
    public static class DueDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private MAOPayments payment;

        /**
         * Reads the payment from the arguments, so a dialog recreated by the system still has it;
         * this calendar uses the device's default time zone, unlike endDateCalendar.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the payment's due date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            payment = (MAOPayments) getArguments().getSerializable("payment");
            c.setTime(new Date(payment.getDueDateInMilliseconds()));
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Stores the payment both in the field and in the arguments, and returns the fragment so
         * the call can be chained before show.
         */
        DueDatePickerFragment setPayment(MAOPayments val) {
            payment = val;
            Bundle arguments = new Bundle();
            arguments.putSerializable("payment", val);
            setArguments(arguments);
            return this;
        }

        /**
         * Only year, month and day change, so the calendar keeps its time of day from the due
         * date; DatePicker's month is 0-based, as Calendar.MONTH expects.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the chosen reminder end date and show it
            endDateCalendar.set(Calendar.YEAR, year);
            endDateCalendar.set(Calendar.MONTH, month);
            endDateCalendar.set(Calendar.DAY_OF_MONTH, day);
            TextView untilTxt = (TextView) ((NotifyPayersActivity) getActivity()).reminderPopup.findViewById(R.id.untilTxt);
            untilTxt.setText(DateTimeUtils.formatRegionalDate(year, month, day, countryCode));
        }
    }

    /**
     * Reads payerItems through the outer class, so it always shows the activity's current list.
     */
    private class PayerListAdapter extends ArrayAdapter<TeamPaymentModel> implements StickyListHeadersAdapter {

        public PayerListAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Rows without a team id get the payers header, the rest the teams header; the holder
         * keeps the label lookup off recycled views.
         */
        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            final TeamHeaderHolder holder;
            TeamPaymentModel now = payerItems.get(position);

            if (convertView == null) {
                holder = new TeamHeaderHolder();
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.payer_item_header_view, parent, false);
                holder.label = convertView.findViewById(R.id.teamName);
                convertView.setTag(holder);
            } else {
                holder = (TeamHeaderHolder) convertView.getTag();
            }

            if(now.getTeamId() == null)
                holder.label.setText(R.string.my_payers_upper);
            else holder.label.setText(getString(R.string.my_teams_upper));

            return convertView;
        }

        /**
         * Rows without a team id get header id 1 and the rest 2; the sticky list groups adjacent
         * rows that share an id under one header.
         */
        @Override
        public long getHeaderId(int position) {
            if(payerItems.get(position).getTeamId() == null)
                return 1L;
            return 2L;
        }

        /**
         * Counts payerItems, not the ArrayAdapter's own store.
         */
        @Override
        public int getCount() {
            return payerItems.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PayerItemHolder holder;
            final TeamPaymentModel model = payerItems.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.team_payment_item, parent, false);
                holder = new PayerItemHolder();

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectNotification);
                holder.teamNameView = (TextView) convertView.findViewById(R.id.teamName);

                setFont(holder.checkBox, "HelveticaNeue Light");
                convertView.setTag(holder);
            } else {
                holder = (PayerItemHolder) convertView.getTag();
            }

            holder.teamNameView.setText(model.getTeamName());
            // The drawable reflects the three states: a round box for "none", an inverted mark for
            // "partialy", and the selected icon for anything else.
            if (model.getAssigned().equals("none")) {
                holder.checkBox.setButtonDrawable(R.drawable.round_checkbox_selector);
            }
            else if (model.getAssigned().equals("partialy")) {
                holder.checkBox.setButtonDrawable(R.drawable.inverted_checmark);
            }
            else {
                holder.checkBox.setButtonDrawable(R.drawable.payments_selected_icon);
            }
            // The old listener is removed before the box is checked, so a recycled view does not
            // change this row's state. A new listener is set on every bind because views are
            // recycled; it has to capture this row's position and model, not those of the row that
            // last used the view.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Only "full" rows are checked; a "partialy" row shows unchecked, told apart only by
            // its drawable.
            holder.checkBox.setChecked((assignedStates[position].equalsIgnoreCase("full")));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // A row toggle writes "full" or "none" to the model and the array at this
                    // position, then rebinds so the drawable follows the new state.
                    if (isChecked) {
                        model.setSelected(true);
                        assignedStates[position] = "full";
                        model.setAssigned("full");
                        adapter.notifyDataSetChanged();

                    } else {
                        model.setSelected(false);
                        assignedStates[position] = "none";
                        model.setAssigned("none");
                        adapter.notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the view lookups.
     */
    private class PayerItemHolder {
        TextView teamNameView;
        CheckBox checkBox;
    }
    /**
     * Caches the header's label view in its tag for recycled header views.
     */
    private class TeamHeaderHolder {
        TextView label;
    }
}
