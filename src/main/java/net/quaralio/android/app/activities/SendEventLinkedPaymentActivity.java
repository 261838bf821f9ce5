/*
 * Lets the user pick which payers and contacts of a payment get a payment notification, then sends
 * it now, schedules it for later, or adds them to the payer list. The payer list loads page by
 * page from a SelectPayersCollection into an expandable list: one group per PaymentNotification,
 * with children for its PayerContactModel contacts. Any action first runs collectSelections, then
 * a PUT with the selected ids whose success broadcasts an action back to this activity, which
 * issues a second PUT with the unselected ids. Only after that second request succeeds do the
 * sendNow and sendLater flags choose between sending everything and opening the scheduling screen.
 * Reminder settings (resend, interval, end date) are kept on the collection and read back when all
 * notifications are sent.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.util.AnalyticsTracker;
import app.util.DateTimeUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PayerContactModel;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.models.SelectPayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class SendEventLinkedPaymentActivity extends BaseActivity implements Resource.ServerRequestListener
{
    /**
     * Broadcast action that makes the receiver call sendAllNotifications; it is only sent after
     * the unselected-payer request succeeds in send-now mode.
     */
    private static String sendNotificationsAction = "net.quaralio.android.SEND_NOTIFICATIONS_ACTION";
    /**
     * Broadcast action that makes the receiver call removeFromPayerList; it is sent after the
     * selected-payer request succeeds.
     */
    private static String moveUnselectedAction = "net.quaralio.android.MOVE_UNSELECTED_TO_UNSELECTED_ACTION";
    /**
     * Backing list for the adapter; it is replaced wholesale on each successful page load and its
     * assigned flags are edited in place by the checkboxes.
     */
    protected ArrayList<PaymentNotification> notifications = new ArrayList<PaymentNotification>();
    /**
     * Holds the paging state, the selected and unselected ids and the reminder settings for the
     * PUT requests; every use casts it to SelectPayersCollection.
     */
    protected PaginatedResourceCollection<PaymentNotification> payerCollection;
    /**
     * Static so that the static DatePickerFragment can read and change the reminder end date; it
     * starts at the payment's due date in the payment's time zone.
     */
    static Calendar untilCalendar;
    /**
     * Static for the same reason as untilCalendar: DatePickerFragment needs it to format the
     * chosen date.
     */
    static String countryCode;
    private CheckBox selectAllCheckBox;
    private ExpandableListView expandableListView;
    private BaseExpandableListAdapter listAdapter;
    private MAOPayments payment;
    private Event event;
    private long paymentId;
    private String paymentTitle;
    /**
     * Mode flags set by the three action buttons; the success listeners read them later to decide
     * what follows each request.
     */
    boolean sendNow;
    boolean sendLater;
    boolean addPayersMode;
    /**
     * These six lists are rebuilt by collectSelections and then handed to the collection before
     * each PUT, the selected ones first and the unselected ones second.
     */
    private List<Long> unselectedMemberIds;
    private List<Long> selectedMemberIds;
    private List<Long> selectedPayerIds;
    private List<Long> unselectedPayerIds;
    private List<PayerContactModel> selectedUsers;
    private List<PayerContactModel> unselectedUsers;
    /**
     * Number of unpaid payers that are assigned, counted by collectSelections; contacts are not
     * counted.
     */
    private int assignedCount;
    private boolean hasAssignedSelection = false;
    private boolean hasUnassignedSelection = false;
    /**
     * Null means the payer list is requested with payers_list=true; otherwise the team id is put
     * into the request path through the tid parameter.
     */
    private Long teamIdValue = null;
    /**
     * Page last requested; onResume resets it to 1 and loadNextPage increments it before building
     * the next route.
     */
    private int pageNumber = 1;
    /**
     * Value of firstVisible + visibleItemCount at the last load, so one bottom position triggers
     * only one request.
     */
    private int lastLoadTriggerIndex;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_event_linked_payment);
        AnalyticsTracker.logScreenView("Link Payment to an event", net.quaralio.android.app.activities.SendEventLinkedPaymentActivity.this);

        disableSwipeRefresh();

        // The payment comes from the event when one is passed; a "payment" extra below replaces it
        // and also sets the team id. One of the two must be present, because the payment is read
        // without a check right after.
        if(getIntent().hasExtra("net.quaralio.android.Event"))
        {
            event = getIntent().getParcelableExtra("net.quaralio.android.Event");
            payment = event.getPayments();
        }

        if(getIntent().hasExtra("teamId"))
        {
            teamIdValue = getIntent().getLongExtra("teamId",-1L);
        }

        if(getIntent().hasExtra("payment"))
        {
            payment = (MAOPayments) getIntent().getExtras().get("payment");
            teamIdValue = payment.getTeamId();
        }


        TextView teamNameText = (TextView) findViewById(R.id.tv_team_name);

        String paymentTeamText = (payment.getTeamTitle() != null) ? payment.getTeamTitle() : "-";
        teamNameText.setText(paymentTeamText);

        paymentId = payment.getId();
        paymentTitle = payment.getTitle();

        // The Calendar gets the payment's time zone before the due date is set, so its year, month
        // and day fields are read in that zone when the until date is shown.
        untilCalendar = Calendar.getInstance();
        untilCalendar.setTimeZone(TimeZone.getTimeZone(payment.getTimeZoneName()));
        untilCalendar.setTime(new Date(payment.getDueDateInMilliseconds()));
        countryCode = payment.getCountryCode();

        setupActionBar();

        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllNotifications);
        setFont(selectAllCheckBox, "HelveticaNeue Light");

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Select-all never assigns unreachable payers, but it still sets their contacts to
                // the new state. Paid payers are reset to unassigned the next time getGroupView
                // draws them.
                for (PaymentNotification notification : notifications)
                {
                    if (notification.isUnreachable() != null && notification.isUnreachable())
                    {
                        notification.setIsAssigned(false);
                    }
                    else
                    {
                        notification.setIsAssigned(isChecked);
                    }
                    if (notification.getPayerContactList() != null)
                    {
                        for (PayerContactModel user : notification.getPayerContactList())
                        {
                            user.setAssigned(isChecked);
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        expandableListView = (ExpandableListView) findViewById(R.id.listView);

        // Load the next page once the end of the list becomes visible
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItemCount) {
                // The expandable list counts groups and visible children together. For example,
                // with firstVisible 7 and 5 visible rows out of 12, the sum is 12, so the bottom
                // has been reached.
                int lastItemVisibleFlag = firstVisible + visibleItemCount;

                if(lastItemVisibleFlag == totalItemCount)
                {
                    // Lists with three rows or fewer never trigger paging.
                    if (totalItemCount > 3) {

                        // Repeated scroll callbacks at the same bottom position return here, so
                        // another page is only requested after the total grows.
                        if (lastLoadTriggerIndex == lastItemVisibleFlag) {
                            return;
                        }

                        lastLoadTriggerIndex = lastItemVisibleFlag;

                        loadNextPage();

                    }
                }
            }
        });


        listAdapter = createListAdapter();
        expandableListView.setAdapter(listAdapter);

        // The activity registers itself as a listener so the page loads reach serverRequestSuccess
        // below.
        payerCollection = createCollection();
        payerCollection.addServerRequestListener(this);

        final RelativeLayout notificationsLayout = (RelativeLayout) findViewById(R.id.sendNotificationsLayout);
        final RelativeLayout remindersLayout = (RelativeLayout) findViewById(R.id.sendRemindersLayout);

        // A payment that has already been notified hides both the send and reminder sections, so
        // only the add action in the action bar remains.
        if(payment.getNotifiedAt() != null)
        {
            notificationsLayout.setVisibility(View.GONE);
            remindersLayout.setVisibility(View.GONE);
        }
        else
        {
            notificationsLayout.setVisibility(View.VISIBLE);
            remindersLayout.setVisibility(View.VISIBLE);
        }

        final LayoutInflater inflater = (LayoutInflater) this.getSystemService( LAYOUT_INFLATER_SERVICE );
        // The reminder popup is inflated once and then attached to or detached from the window's
        // decor view, instead of being shown as a dialog.
        final View reminderPopup = inflater.inflate(R.layout.reminder_pop_up, null, true);

        final ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();

        final SwitchCompat remindersSwitch = (SwitchCompat) findViewById(R.id.sendReminders);
        // The switch is turned on before its listener is attached, so the popup does not open at
        // launch; resend starts as true to match the switch.
        remindersSwitch.setChecked(true);
        ((SelectPayersCollection) payerCollection).setResend(true);
        remindersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on opens the popup so an interval and end date can be chosen;
                // turning it off only clears resend and keeps the last interval and end date.
                if(isChecked)
                {
                    rootView.addView(reminderPopup);
                    ((SelectPayersCollection) payerCollection).setResend(true);
                }
                else
                {
                    ((SelectPayersCollection) payerCollection).setResend(false);
                }

            }
        });

        TypefaceTextView sendRemindersTxt = (TypefaceTextView) findViewById(R.id.sendRemindersTxt);

        // Tapping the label reopens the popup, but only while reminders are on.
        sendRemindersTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(remindersSwitch.isChecked())
                {
                    rootView.addView(reminderPopup);
                    ((SelectPayersCollection) payerCollection).setResend(true);
                }

            }
        });


        TypefaceTextView sendNotificationLater = (TypefaceTextView) findViewById(R.id.sendNotificationsLater);
        sendNotificationLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Schedule-later mode: after both PUTs succeed, the unselect listener opens
                // SchedulePaymentActivity.
                addPayersMode = false;
                sendNow = false;
                sendLater = true;
                collectSelections();
                moveToPayerList();
            }
        });

        TypefaceTextView sendNotificationNow = (TypefaceTextView) findViewById(R.id.sendNotificationsNow);
        sendNotificationNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                sendNotificationsNow();
            }
        });

        TextView scheduledAtTxt = (TypefaceTextView) findViewById(R.id.scheduledAtTxt);

        // An existing schedule is shown next to the schedule button, and the button is relabelled
        // for rescheduling.
        if(payment.getNotifyAt() != null)
        {
            scheduledAtTxt.setText(getString(R.string.scheduled_at_label) + DateUtils.formatDateUtc(DateUtils.getDatePattern(Session.getCurrentUser().getCountryCode()),
                    new Date(payment.getNotifyAtInMilisecondsInTeamTimeZone())));
            sendNotificationLater.setText(getString(R.string.reschedule_label));
        }


        final TypefaceTextView untilTxt = (TypefaceTextView) reminderPopup.findViewById(R.id.untilTxt);
        // DateTimeUtils gets a zero-based Calendar month together with the payment's country code
        // for regional formatting.
        untilTxt.setText(DateTimeUtils.formatRegionalDate(untilCalendar.get(Calendar.YEAR), untilCalendar.get(Calendar.MONTH), untilCalendar.get(Calendar.DAY_OF_MONTH), countryCode));
        untilTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view);
            }
        });

        // The reminder interval boxes behave like a radio group
        final CheckBox until5Box = (CheckBox) reminderPopup.findViewById(R.id.setUntil5);
        until5Box.setChecked(true);
        final CheckBox until10Box = (CheckBox) reminderPopup.findViewById(R.id.setUntil10);
        final CheckBox until20Box = (CheckBox) reminderPopup.findViewById(R.id.setUntil20);

        // Each box only clears the other two when it becomes checked, so unchecking the current
        // box can leave none of them checked.
        until5Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                {
                    until10Box.setChecked(false);
                    until20Box.setChecked(false);
                }
            }
        });

        until10Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    until5Box.setChecked(false);
                    until20Box.setChecked(false);
                }
            }
        });

        until20Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    until10Box.setChecked(false);
                    until5Box.setChecked(false);
                }
            }
        });


        TextView closeBtn = (TextView) reminderPopup.findViewById(R.id.tv_save);
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The first checked box sets the interval. If none is checked, the interval on the
                // collection stays as it was, and sendAllNotifications falls back to 5 when none
                // was ever set.
                if(until5Box.isChecked())
                {
                    ((SelectPayersCollection) payerCollection).setDaysInterval(5);
                }
                else if(until10Box.isChecked())
                {
                    ((SelectPayersCollection) payerCollection).setDaysInterval(10);
                }
                else if(until20Box.isChecked())
                {
                    ((SelectPayersCollection) payerCollection).setDaysInterval(20);
                }

                ((SelectPayersCollection) payerCollection).setEndDate(untilCalendar.getTimeInMillis());

                ((ViewGroup) reminderPopup.getParent()).removeView(reminderPopup);
            }
        });

        Button closeLogin = (Button) reminderPopup.findViewById(R.id.close);
        closeLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ViewGroup) reminderPopup.getParent()).removeView(reminderPopup);
                // Dismissing with close discards the choice and resets the boxes to the 5-day
                // default; the collection's interval and end date are left as they were.
                until5Box.setChecked(true);
                until10Box.setChecked(false);
                until20Box.setChecked(false);
            }
        });

        TypefaceTextView sendRemindersHelp = (TypefaceTextView) findViewById(R.id.sendRemindersHelp);
        sendRemindersHelp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                showSizedPopup(R.layout.reminder_help_popup);
            }
        });



    }

    /**
     * Protected factories for the adapter and collection, called once each in onCreate; an
     * override must still return a SelectPayersCollection, because the rest of the class casts to
     * it.
     */
    protected BaseExpandableListAdapter createListAdapter()
    {
        return new NotificationExpandableAdapter();
    }

    protected PaginatedResourceCollection<PaymentNotification> createCollection()
    {
        // The collection is built for the current user and this payment's id, so paymentId must be
        // set before this call in onCreate.
        return new SelectPayersCollection(Session.getCurrentUser().getId(), paymentId);
    }

    /**
     * The empty state is shown when a page load returns no notifications and hidden otherwise.
     */
    protected void showEmptyState()
    {
        findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
    }

    protected void hideEmptyState()
    {
        findViewById(R.id.emptystate).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 22 is the SchedulePaymentActivity launch in the unselect listener; the
        // returned payment replaces the current one so the new schedule time is shown.
        if(resultCode == RESULT_OK && requestCode == 22)
        {
            payment = (MAOPayments)data.getExtras().get("payment");
            TypefaceTextView scheduledAtTxt = (TypefaceTextView) findViewById(R.id.scheduledAtTxt);
            if(payment.getNotifyAt() != null)
            {
                scheduledAtTxt.setText(getString(R.string.scheduled_at_label) + DateUtils.formatDateUtc(DateUtils.getDatePattern(Session.getCurrentUser().getCountryCode()),
                        new Date(payment.getNotifyAtInMilisecondsInTeamTimeZone())));
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Listeners and the receiver are removed while paused, so broadcasts sent between pause
        // and resume are not handled here.
        payerCollection.removeAllServerRequestListeners();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume()
    {
        // The page-1 GET route has to be in place before getFirstPageFull runs, so this order must
        // stay.
        configureRequestRoute();
        // Each resume reloads from the first page, and the page counter is reset so that
        // loadNextPage asks for page 2 next.
        this.pageNumber = 1;
        payerCollection.getFirstPageFull(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(sendNotificationsAction);
        intentFilter.addAction(moveUnselectedAction);
        // Not exported, and the broadcasts set this package, so only this app's own broadcasts
        // arrive.
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        super.onResume();
    }

    /**
     * Reports whether any notification is assigned; the schedule-later path uses it to require at
     * least one payer.
     */
    private boolean hasAssignedNotification()
    {
        for (PaymentNotification notification : notifications)
        {
            if (notification.isAssigned())
            {
                return true;
            }
        }
        return false;
    }

    private void loadNextPage()
    {
        // The page number is part of the route path, so the GET route is deleted and added again
        // with the new number before each request. For example, going from page 1 to 2 gives
        // "...mobile_payers?page=2&tid={teamId}".
        this.pageNumber++;
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);

        if (this.teamIdValue == null)
        {
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=" + String.valueOf(pageNumber) + "&payers_list=true", IHttpRequestType.GET);
        }
        else
        {
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=" + String.valueOf(pageNumber) + "&tid={teamId}", IHttpRequestType.GET);
        }

        this.payerCollection.getNextPageFull(this);
    }

    private void moveToPayerList()
    {
        // Only one of the select and unselect listeners is attached during a request, so the other
        // one does not react to its success.
        payerCollection.removeServerRequestListener(unselectListener);
        ((SelectPayersCollection) payerCollection).setSelectedMembers(selectedMemberIds);
        ((SelectPayersCollection) payerCollection).setSelectedPayers(selectedPayerIds);
        ((SelectPayersCollection) payerCollection).setSelectedUsers(selectedUsers);

        RequestManager requestManager = RequestManager.getInstance();
        // The PUT route for the collection class is shared with removeFromPayerList, so it is
        // reset to the move path here before the request.
        requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.PUT);
        requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/move_to_payer_list", IHttpRequestType.PUT);

        selectListener = new Resource.ServerRequestListener() {
            @Override
            public void requestGotUnexpectedResponse(String error)
            {
                stopRefreshing();
                showUnexpectedResponseError(error);
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String errorMessage)
            {
                stopRefreshing();
                showErrorDialog(statusCode, errorMessage);
            }

            @Override
            public void serverRequestConnectionErrorOccured()
            {
                stopRefreshing();
                showConnectionError();
            }

            @Override
            public void serverRequestStarting()
            {
                startRefreshDelayed();
            }

            @Override
            public void serverRequestSuccess(Resource resource)
            {
                stopRefreshing();

                // Every mode continues to the second request. Only send-now and schedule-later do
                // anything after it, so add mode ends once the unselected ids have been processed.
                if (addPayersMode || sendNow || sendLater)
                {
                    Intent sendEventLinksIntent = new Intent();
                    sendEventLinksIntent.setAction(moveUnselectedAction);
                    sendEventLinksIntent.setPackage(getPackageName());
                    sendBroadcast(sendEventLinksIntent);
                }
            }

            @Override
            public void serverRequestTimeoutErrorOccured()
            {
                stopRefreshing();
                showTimeoutError();
            }
        };

        payerCollection.addServerRequestListener(selectListener);
        ((SelectPayersCollection) payerCollection).moveToPayerList(Session.getCurrentUser().getId(), paymentId);
    }

    Resource.ServerRequestListener unselectListener;

    Resource.ServerRequestListener selectListener;

    private void removeFromPayerList()
    {
            // Second step of every action: it runs from the receiver after the selected-id request
            // succeeds and sends the unselected ids over the remove_from_payer_list PUT route.
            payerCollection.removeServerRequestListener(selectListener);
            ((SelectPayersCollection) payerCollection).setSelectedMembers(unselectedMemberIds);
            ((SelectPayersCollection) payerCollection).setSelectedPayers(unselectedPayerIds);
            ((SelectPayersCollection) payerCollection).setSelectedUsers(unselectedUsers);


            RequestManager requestManager = RequestManager.getInstance();
            requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.PUT);
            // The request is issued by the same collection call as in moveToPayerList; only the
            // registered PUT route and the id lists differ.
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/remove_from_payer_list", IHttpRequestType.PUT);

            unselectListener = new Resource.ServerRequestListener() {
                @Override
                public void requestGotUnexpectedResponse(String error)
                {
                    stopRefreshing();
                    showUnexpectedResponseError(error);
                }

                @Override
                public void serverRequestAPIErrorOccured(int statusCode, String errorMessage)
                {
                    stopRefreshing();
                    showErrorDialog(statusCode, errorMessage);
                }

                @Override
                public void serverRequestConnectionErrorOccured()
                {
                    stopRefreshing();
                    showConnectionError();
                }

                @Override
                public void serverRequestStarting()
                {
                    startRefreshDelayed();
                }

                @Override
                public void serverRequestSuccess(Resource resource)
                {
                    stopRefreshing();

                    // Send-now continues by broadcast to sendAllNotifications. Schedule-later
                    // opens the scheduler only if something is still assigned; otherwise it shows
                    // a toast and stops.
                    if (sendNow)
                    {
                        Intent sendEventLinksIntent = new Intent();
                        sendEventLinksIntent.setAction(sendNotificationsAction);
                        sendEventLinksIntent.setPackage(getPackageName());
                        sendBroadcast(sendEventLinksIntent);
                    }
                    else if (sendLater)
                    {
                        if (hasAssignedNotification())
                        {
                            Intent schedulePaymentIntent = new Intent(SendEventLinkedPaymentActivity.this, SchedulePaymentActivity.class);
                            schedulePaymentIntent.putExtra("payment", payment);
                            startActivityForResult(schedulePaymentIntent, 22);
                        }
                        else
                        {
                            Toast.makeText(SendEventLinkedPaymentActivity.this, R.string.select_at_least_one_payer, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void serverRequestTimeoutErrorOccured()
                {
                    stopRefreshing();
                    showTimeoutError();
                }
            };

        payerCollection.addServerRequestListener(unselectListener);
        ((SelectPayersCollection) payerCollection).moveToPayerList(Session.getCurrentUser().getId(), paymentId);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Both actions are only received while the activity is resumed, and each one starts
            // the next request in the send chain.
            if (intent.getAction().equals(sendNotificationsAction))
            {
                sendAllNotifications();
            }
            else if (intent.getAction().equals(moveUnselectedAction))
            {
                removeFromPayerList();
            }
        }
    };

    private void sendAllNotifications()
    {
        RequestManager requestManager = RequestManager.getInstance();
        // The PUT route for PaymentNotification is reset before each send so that the send_all
        // path is the one used.
        requestManager.deleteRoute(PaymentNotification.class, IHttpRequestType.PUT);

        requestManager.addRoute(PaymentNotification.class, "/payments/{pId}/notifications/send_all", IHttpRequestType.PUT);
        // A new PaymentNotification only carries the reminder settings and its own listener; the
        // payment itself is passed to sendAllnotifications.
        PaymentNotification paymentNotification = new PaymentNotification();


        paymentNotification.setResend(((SelectPayersCollection) payerCollection).isResend());
        // If the popup was never saved, the interval falls back to 5 days and the end date to the
        // payment's due date.
        paymentNotification.setDaysInterval(((SelectPayersCollection) payerCollection).getDaysInterval() != null ? ((SelectPayersCollection) payerCollection).getDaysInterval() : 5);
        paymentNotification.setEndDate(((SelectPayersCollection) payerCollection).getEndDate() != null ? ((SelectPayersCollection) payerCollection).getEndDate() : payment.getDueDateInMilliseconds());

        paymentNotification.addServerRequestListener(new Resource.ServerRequestListener()
        {
            @Override
            public void requestGotUnexpectedResponse(String error)
            {
                stopRefreshing();
                showUnexpectedResponseError(error);
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String errorMessage)
            {
                stopRefreshing();
                showErrorDialog(statusCode, errorMessage);
            }

            @Override
            public void serverRequestConnectionErrorOccured()
            {
                stopRefreshing();
                showConnectionError();
            }

            @Override
            public void serverRequestStarting()
            {
                startRefreshDelayed();
            }

            @Override
            public void serverRequestSuccess(Resource resource)
            {
                stopRefreshing();

                RelativeLayout sendNotificationsLayout = (RelativeLayout) findViewById(R.id.sendNotificationsLayout);
                RelativeLayout sendRemindersLayout = (RelativeLayout) findViewById(R.id.sendRemindersLayout);

                sendNotificationsLayout.setVisibility(View.GONE);
                sendRemindersLayout.setVisibility(View.GONE);
                // When opened for an event, the event goes back to the caller as the result;
                // otherwise the payment's details screen opens on its active view. Both branches
                // end this activity.
                if (event != null)
                {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(SendEventLinkedPaymentActivity.this, PaymentDetailsActivity.class);
                    intent.putExtra("payment", payment);
                    intent.putExtra("view", "active");
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void serverRequestTimeoutErrorOccured()
            {
                stopRefreshing();
                showTimeoutError();
            }
        });
        paymentNotification.sendAllnotifications(Session.getCurrentUser().getId(), payment);
    }

    private void sendNotificationsNow()
    {
        // Unlike the other two actions, selections are collected before the flags are set; the
        // flags are only read in the success listeners, so the order does not matter.
        collectSelections();
        addPayersMode = false;
        sendLater = false;
        sendNow = true;
        moveToPayerList();
    }

    private void setupActionBar()
    {
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mCustomView = mInflater.inflate(R.layout.custom_payers_actiion_bar, null);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.tv_title);
        TextView mStartTimeTextView = (TextView) mCustomView.findViewById(R.id.tv_start_time);
        TextView addBtn = (TextView) mCustomView.findViewById(R.id.add);

        mTitleTextView.setText(getResources().getString(R.string.select_payers_label));
        // The subtitle shows the event title when the payment has a non-empty one, and falls back
        // to the team title.
        if(payment.getEventTitle() != null && payment.getEventTitle().length() > 0)
        {
            mStartTimeTextView.setText(payment.getEventTitle());
        }
        else
        {
            mStartTimeTextView.setText(payment.getTeamTitle());
        }
        mStartTimeTextView.setVisibility(View.VISIBLE);

        setFont(mTitleTextView, "Exo2-Medium");
        setFont(mStartTimeTextView, "Exo2-Medium");

        addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Add mode: both PUTs run, but nothing is sent or scheduled afterwards.
                addPayersMode = true;
                sendNow = false;
                sendLater = false;
                collectSelections();
                moveToPayerList();
            }
        });

        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setCustomView(mCustomView, layoutParams);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    private void configureRequestRoute()
    {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);

        // Without a team id, the payer list is requested with payers_list=true; with one, the id
        // is put on the collection so the {teamId} placeholder can be filled.
        if (this.teamIdValue == null)
        {
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=1&payers_list=true", IHttpRequestType.GET);
        }
        else
        {
            ((SelectPayersCollection) payerCollection).setTeamId(this.teamIdValue);
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=1&tid={teamId}", IHttpRequestType.GET);
        }
    }

    // Splits unpaid payers and their contacts into selected and unselected lists
    private void collectSelections()
    {
        // All six lists are rebuilt on each call, so a later action never reuses ids from an
        // earlier one.
        selectedMemberIds = new ArrayList<Long>();
        selectedPayerIds = new ArrayList<Long>();
        selectedUsers = new ArrayList<PayerContactModel>();
        unselectedPayerIds = new ArrayList<Long>();
        unselectedMemberIds = new ArrayList<Long>();
        unselectedUsers = new ArrayList<PayerContactModel>();
        assignedCount = 0;
        for (int i = 0; i < notifications.size(); i++)
        {
            // Payers whose status is "paid" or "paid offline" go into neither id list, but their
            // contacts below are still sorted.
            if(!"paid offline".equals(notifications.get(i).getMemberPaymentStatus()) && !"paid".equals(notifications.get(i).getMemberPaymentStatus()))
            {
                if (notifications.get(i).isAssigned())
                {
                    // A notification with a team id counts as a team member and one without counts
                    // as a direct payer. For example, assigned A with team 4, unassigned B with no
                    // team and paid C give selectedMemberIds [A], unselectedPayerIds [B] and an
                    // assignedCount of 1.
                    if (notifications.get(i).getTeamId() != null)
                    {
                        selectedMemberIds.add(notifications.get(i).getId());
                    }
                    else
                    {
                        selectedPayerIds.add(notifications.get(i).getId());
                    }
                    hasAssignedSelection = true;
                    assignedCount++;

                }

                else
                {
                    if (notifications.get(i).getTeamId() != null)
                    {
                        unselectedMemberIds.add(notifications.get(i).getId());
                    }
                    else
                    {
                        unselectedPayerIds.add(notifications.get(i).getId());
                    }
                    hasUnassignedSelection = true;


                }
            }

            if (notifications.get(i).getPayerContactList() != null)
            {
                for (PayerContactModel user : notifications.get(i).getPayerContactList())
                {
                    // Each contact is stamped with its parent notification's id before being
                    // placed in a list, so the request can link the contact back to its payer.
                    user.setMemberId(notifications.get(i).getId());

                    if (user.isAssigned())
                    {
                        selectedUsers.add(user);
                        hasAssignedSelection = true;
                    }
                    else
                    {
                        unselectedUsers.add(user);
                        hasUnassignedSelection = true;
                    }
                }
            }
        }
    }

    @Override
    public void requestGotUnexpectedResponse(String error)
    {
        stopRefreshing();
        showUnexpectedResponseError(error);
    }

    @Override
    public void serverRequestAPIErrorOccured(int statusCode, String errorMessage)
    {
        stopRefreshing();
        showErrorDialog(statusCode, errorMessage);
    }

    @Override
    public void serverRequestConnectionErrorOccured()
    {
        stopRefreshing();
        showConnectionError();
    }

    @Override
    public void serverRequestStarting()
    {
        startRefreshDelayed();
    }

    @Override
    public void serverRequestSuccess(Resource resource)
    {
        // The displayed list is replaced with whatever the collection currently holds, both after
        // the first page and after later pages.
        PaginatedResourceCollection<PaymentNotification> paymentNotifications = (PaginatedResourceCollection<PaymentNotification>) resource;
        notifications.clear();
        notifications.addAll(paymentNotifications.getResources());
        notifications.iterator();
        listAdapter.notifyDataSetChanged();
        stopRefreshing();
        // The empty state follows the size of the list after replacement, so an empty result from
        // a later page also shows it.
        if (notifications.isEmpty())
        {
            showEmptyState();
        }
        else
        {
            hideEmptyState();
        }

        stopRefreshing();
    }

    @Override
    public void serverRequestTimeoutErrorOccured()
    {
        stopRefreshing();
        showTimeoutError();
    }

    /**
     * The view argument is not used; the fragment reads and writes the shared static
     * untilCalendar.
     */
    public void showDatePickerDialog(View v)
    {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Static nested DialogFragment, so it reaches the activity's state only through the static
     * untilCalendar and countryCode.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The picker opens on the current until date, so it starts at the due date until the
            // user picks another one.
            int year = untilCalendar.get(Calendar.YEAR);
            int month = untilCalendar.get(Calendar.MONTH);
            int day = untilCalendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // The new date is written only to the shared Calendar, and the collection gets it when
            // the popup's save button is pressed.
            untilCalendar.set(Calendar.YEAR, year);
            untilCalendar.set(Calendar.MONTH, month);
            untilCalendar.set(Calendar.DAY_OF_MONTH, day);

            // Found through the activity window, so this lookup relies on the reminder popup being
            // attached to the decor view while the picker is open.
            TextView untilTxt = (TextView) getActivity().findViewById(R.id.untilTxt);
            untilTxt.setText(DateTimeUtils.formatRegionalDate(year, month, day, countryCode));

        }
    }


    /**
     * Groups are PaymentNotification entries and children are their contacts; both read the shared
     * notifications list directly, so it must be changed only on the UI thread before
     * notifyDataSetChanged.
     */
    private class NotificationExpandableAdapter extends BaseExpandableListAdapter
    {

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return notifications.get(groupPosition).getPayerContactList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Child and group ids are all 0, and hasStableIds returns false, so the list does not
            // rely on ids.
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            final PayerContactModel user = notifications.get(groupPosition).getPayerContactList().get(childPosition);
            final ViewHolder viewHolder;
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.select_payer_contacts_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectNotification);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_payer_name);
                viewHolder.container = (LinearLayout) convertView.findViewById(R.id.select_payer_contact_container);
                setFont(viewHolder.nameView, "HelveticaNeue Light");
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundColor(getResources().getColor(R.color.alabaster_approx));
            // Only the first contact of a group gets the framed background; recycled rows clear it
            // by setting resource 0.
            if (childPosition == 0)
            {
                viewHolder.container.setBackground(getResources().getDrawable(R.drawable.select_payer_contact_item_background));
            }
            else
            {
                viewHolder.container.setBackgroundResource(0);
            }

            // The old listener is removed before the checked state is set, because a recycled row
            // would otherwise fire it for the contact it showed before.
            viewHolder.checkBox.setOnCheckedChangeListener(null);

            viewHolder.checkBox.setChecked(user.isAssigned());

            // A payer stays assigned while at least one of its contacts is assigned
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    notifications.get(groupPosition).getPayerContactList().get(childPosition).setAssigned(isChecked);
                    boolean hasSelectedUser = false;

                    for (PayerContactModel payerContact : notifications.get(groupPosition).getPayerContactList())
                    {
                        if (payerContact.isAssigned())
                        {
                            hasSelectedUser = true;
                            break;
                        }
                    }
                    notifications.get(groupPosition).setIsAssigned(hasSelectedUser);
                    notifyDataSetChanged();
                }
            });

            viewHolder.nameView.setText(user.getFullName());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Groups with one contact or none show no children, so a single contact is selected
            // only through its payer's checkbox.
            if (notifications.get(groupPosition).getPayerContactList() != null && notifications.get(groupPosition).getPayerContactList().size() > 1)
            {
                return notifications.get(groupPosition).getPayerContactList().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return notifications.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return notifications.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            final PaymentNotification notification = notifications.get(groupPosition);
            final ViewHolder viewHolder;
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notification_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectNotification);
                setFont(viewHolder.checkBox, "HelveticaNeue Light");
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Unreachable payers get a disabled checkbox with their own icon. Paid payers are
            // greyed out, disabled and forced to unassigned every time they are drawn, which also
            // undoes select-all.
            if (notifications.get(groupPosition).isUnreachable() != null && notifications.get(groupPosition).isUnreachable())
            {
                viewHolder.checkBox.setButtonDrawable(R.drawable.payment_notification_selector_unreachable_user);
                viewHolder.checkBox.setEnabled(false);
            }
            else if(notification.getMemberPaymentStatus() != null && (notification.getMemberPaymentStatus().equals("paid offline") || notification.getMemberPaymentStatus().equals("paid")))
            {
                viewHolder.checkBox.setTextColor(getResources().getColor(R.color.silver_approx));
                viewHolder.checkBox.setClickable(false);
                viewHolder.checkBox.setEnabled(false);
                viewHolder.checkBox.setButtonDrawable(R.drawable.payer_already_paid);
                notification.setIsAssigned(false);
            }
            else
            {
                viewHolder.checkBox.setTextColor(getResources().getColor(R.color.black));
                viewHolder.checkBox.setClickable(true);
                viewHolder.checkBox.setEnabled(true);
                viewHolder.checkBox.setButtonDrawable(R.drawable.round_checkbox_selector);
            }

            // Same reason as in getChildView: a recycled row's checkbox must not keep its previous
            // group's listener.
            viewHolder.checkBox.setOnCheckedChangeListener(null);

            viewHolder.checkBox.setChecked(notifications.get(groupPosition).getIsAssigned());
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    notification.setSelected(isChecked);
                    notification.setIsAssigned(isChecked);
                    if (notification.getPayerContactList() != null)
                    {
                        boolean hasAssignedUser = false;
                        for (PayerContactModel user : notification.getPayerContactList())
                        {
                            if (user.isAssigned())
                            {
                                hasAssignedUser = true;
                                break;
                            }
                        }
                        // Checking a payer assigns all its contacts only if none were assigned
                        // already, so an earlier contact choice is kept. Unchecking always clears
                        // every contact; for example, with X checked and Y not, checking the payer
                        // keeps only X.
                        if (!hasAssignedUser || !isChecked)
                        {
                            for (PayerContactModel user : notification.getPayerContactList())
                            {
                                user.setAssigned(isChecked);
                            }
                        }
                    }
                    notifications.get(groupPosition).setIsAssigned(isChecked);
                    listAdapter.notifyDataSetChanged();
                }
            });

            viewHolder.checkBox.setText(notification.getFullName());

            // Every group is expanded when drawn unless the payment was already notified or this
            // payer has paid, in which case it is collapsed again.
            expandableListView.expandGroup(groupPosition);

            if(payment.getNotifiedAt() != null || (notification.getMemberPaymentStatus() != null && (notification.getMemberPaymentStatus().equals("paid offline") || notification.getMemberPaymentStatus().equals("paid"))))
            {
                expandableListView.collapseGroup(groupPosition);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return false;
        }
    }

    /**
     * Holds the row views kept in each row's tag. Group rows only set checkBox; child rows also
     * set nameView and container.
     */
    private class ViewHolder
    {
        CheckBox checkBox;
        TextView nameView;
        LinearLayout container;
    }
}
