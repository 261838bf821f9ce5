/*
 * Shows a team's events as a scrolling list grouped under horizon headers, with fetching left to a
 * paginated collection that each subclass supplies. When the fragment is resumed and visible, it
 * requests the first page. The result arrives in serverRequestSuccess, which refills the event
 * list, flattens it into header and event rows, and refreshes the adapter. Each event row shows
 * the member's response state, accept and decline buttons, and payment progress. Accepting or
 * declining posts through a shared Notification object and then reloads the list. An empty result
 * shows an empty-state view and an animated arrow in the action bar.
 */
package net.quaralio.android.app.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DashboardActivity;
import net.quaralio.android.app.activities.EventProfileActivity;
import net.quaralio.android.app.activities.NotificationsActivity;
import net.quaralio.android.app.activities.SelectEventTypeActivity;
import net.quaralio.android.app.activities.SendEventLinkedPaymentActivity;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.EventViewHelper;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.RateApp;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.Resource.ServerRequestListener;

/**
 * Subclasses only have to build the event collection. This class registers itself on that
 * collection and handles every success and error callback.
 */
public abstract class AbstractEventsFragment extends BaseFragment
        implements
        ServerRequestListener {

    /**
     * The row type codes returned by getItemViewType. Keeping header and event rows as separate
     * types means the list only hands getView a recycled view inflated from the matching layout.
     */
    private static final int HORIZON_ROW_TYPE = 0;
    private static final int EVENT_ROW_TYPE = 1;
    /**
     * Must equal the number of distinct values getItemViewType can return, which is two here.
     */
    private static final int NUM_ROW_TYPES = 2;

    /**
     * The events from the last successful fetch, in server order. The list is cleared and refilled
     * on every success rather than replaced.
     */
    protected ArrayList<Event> resources = new ArrayList<Event>();
    /**
     * The flattened rows the adapter actually reads. The field is replaced with a new list on each
     * rebuild, which is why EventAdapter reads the field directly instead of the list it handed to
     * its superclass.
     */
    private ArrayList<DataItem> dataItems = new ArrayList<DataItem>();
    /**
     * Created in onCreate before the views exist, so onCreateView can attach it at once.
     */
    protected ArrayAdapter<DataItem> adapter;
    // *** note that the resource collection will vary by child type ***
    protected PaginatedResourceCollection<Event> resourceCollection;

    /**
     * Also referenced from the item-click listener, which forwards clicks using this view.
     */
    ListView listView;
    ImageView arrow;
    /**
     * The fragment arguments, captured in onCreate.
     */
    Bundle bundle;

    /**
     * Request object shared by the accept and decline paths. acceptNotification and the decline
     * dialog's confirm button replace it with a new instance. declineNotification only fills it
     * in, so it works on whatever instance the dialog created.
     */
    Notification notification = new Notification();

    /**
     * The inflated root view. onResourceListEmpty and onResourceListHasData look up the
     * empty-state view through it, so they need onCreateView to have run first.
     */
    View view;
    /**
     * Set to false when a fetch returns no events and to true when it returns some. It is exposed
     * through shouldShowAnimation.
     */
    boolean hideAnimation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built first, then the subclass's collection. Registering this fragment as
        // a listener routes that collection's results to serverRequestSuccess and the error
        // callbacks below.
        adapter = buildAdapter();
        resourceCollection = buildResourceCollection();
        resourceCollection.addServerRequestListener(this);

        setHasOptionsMenu(true);
        bundle = this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the framework attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.events_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Routes taps through onListItemClick, so subclasses can change click handling by
        // overriding that method alone.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(listView, v, position, id);
            }
        });

        createButtons(view);

        return view;
    }

    /**
     * Issues the same first-page request as loadFirstPage; the results arrive later in
     * serverRequestSuccess.
     */
    public void refresh() {
        resourceCollection.getFirstPageFull(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page that is visible to the user fetches, so hidden pages in a pager do not start
        // requests on resume.
        if (getUserVisibleHint()) {
            loadFirstPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A page that is already resumed gets no new onResume when it becomes visible. Calling it
        // here makes the visible page load its first page.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (resourceCollection != null) {
            // Unregisters so that server callbacks arriving after pause no longer reach this
            // fragment. The log line is written only when the collection reports that it actually
            // removed the listener.
            if (resourceCollection.removeServerRequestListener(this)) {
                Log.d(getClass().getName(), "Successfully removed this listener.");
            }
        }

        // Dismisses any progress indicator left open by a request that was still running.
        hideProgress();
    }

    protected void createButtons(View view) {

        Button buttonCreateEvent = (Button) view.findViewById(R.id.button_create_event);
        buttonCreateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens event type selection, where event creation starts.
                Intent intent = new Intent(getActivity().getBaseContext(), SelectEventTypeActivity.class);
                startActivity(intent);
            }
        });

        // Members without write permission cannot create events, so the button is removed from
        // layout entirely rather than just made invisible.
        if (!TeamMembership.getCurrentMembership().hasWritePermission()) {
            buttonCreateEvent.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The arrow animation restarts itself from its end callback. Clearing it here stops that
        // loop, and the arrow is hidden as well.
        if (arrow != null) {
            arrow.clearAnimation();
            arrow.setVisibility(View.GONE);
        }
    }

    protected ArrayAdapter<DataItem> buildAdapter () {
        // The layout id given here is passed to ArrayAdapter, but getView inflates its own layouts
        // per row type.
        return new EventAdapter(getActivity(), R.layout.image_list_row);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the flattened rows, so it counts header rows as well. Taps on a
        // header do nothing.
        DataItem dataItem = dataItems.get(position);
        if (dataItem.isSection == false) {
            Event event = dataItem.event;
            Intent intent = new Intent(getActivity().getBaseContext(), EventProfileActivity.class);
            // The event is sent as a Serializable extra under "eventModel". showLineup sends the
            // same key as a Parcelable.
            intent.putExtra("eventModel", (java.io.Serializable) event);
            startActivity(intent);
        }
    }

    /**
     * Flattens events into rows, starting a new header each time an event's horizon differs from
     * the one before. For horizons A, A, B, A the result is header A, event, event, header B,
     * event, header A, event. The input therefore needs to be grouped by horizon to get one header
     * per group. An empty input gives an empty list.
     */
    public ArrayList<DataItem> buildDataItems (ArrayList<Event> events) {
        ArrayList<DataItem> dataItems = new ArrayList<DataItem>();
        String currentSectionText = null;
        for (Event e : events) {
            if (currentSectionText == null || !currentSectionText.equals(e.getHorizon())) {
                currentSectionText = e.getHorizon();
                // add horizon first
                DataItem sectionItem = new DataItem();
                sectionItem.isSection = true;
                sectionItem.sectionText = e.getHorizon();
                // Header rows also carry their first event, but getView reads only sectionText for
                // headers.
                sectionItem.event = e;
                dataItems.add(sectionItem);
                // then add row
                DataItem eventItem = new DataItem();
                eventItem.event = e;
                eventItem.isSection = false;
                dataItems.add(eventItem);
            } else {
                // just add row
                DataItem eventItem = new DataItem();
                eventItem.event = e;
                eventItem.isSection = false;
                dataItems.add(eventItem);
            }
        }
        return dataItems;
    }

    /**
     * One list row. isSection picks between a horizon header, which uses sectionText, and an event
     * row, which uses event.
     */
    class DataItem {
        public Event event = null;
        public String sectionText = "";
        public boolean isSection = false;
    }

    protected class EventAdapter extends ArrayAdapter<DataItem> {

        public EventAdapter(Context context, int textViewResourceId) {
            // The superclass receives the list that dataItems held at that moment. The field is
            // then replaced with rows built from resources. Because getCount, getItem and getView
            // read the field, the list given to the superclass plays no part in them.
            super(context, textViewResourceId, dataItems);
            dataItems = buildDataItems(resources);
        }

        @Override
        public int getCount() {
            return dataItems.size();
        }

        @Override
        public DataItem getItem(int index) {
            return dataItems.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each bind sets the visibility of every optional part explicitly, because a recycled
            // row still carries the state left by the event it showed before.
            View v = convertView;
            DataItem dataItem = dataItems.get(position);
            if (dataItem.isSection == true) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (v == null) {
                    v = vi.inflate(R.layout.events_list_horizon, parent, false);
                }

                TextView eventHorizon = (TextView) v.findViewById(R.id.event_horizon);
                // The header text is upper-cased for display; sectionText itself is unchanged.
                eventHorizon.setText(dataItem.sectionText.toUpperCase());

            } else {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (v == null) {
                    v = vi.inflate(R.layout.events_list_row, parent, false);
                }
                final Event event = dataItem.event;
                if (event != null) {

                    TextView eventTypeTextView = (TextView) v.findViewById(R.id.event_type_text);
                    TextView detailedTextView = (TextView) v.findViewById(R.id.event_detail_text);
                    TextView dayOfWeekTextView = (TextView) v.findViewById(R.id.event_day_of_week_text);
                    TextView dayTextView = (TextView) v.findViewById(R.id.event_day_text);
                    // A cancelled event's title gets a fixed leading character and the cancelled
                    // label, and is shown in the failure red. Other events show the plain title in
                    // black.
                    eventTypeTextView.setText((event.isCancelled() ? "\uf05e " + getString(R.string.cancelled) + ": " : "") + event.getTitle());
                    eventTypeTextView.setTextColor(event.isCancelled() ? getResources().getColor(R.color.red_payer_failed) : getResources().getColor(R.color.black));
                    detailedTextView.setText(event.getStartsAtReadable());
                    dayOfWeekTextView.setText(event.getStartsAtDayOfWeek());
                    dayTextView.setText(event.getStartsAtDayInMonth());

                    TypefaceTextView notifySquad = (TypefaceTextView) v.findViewById(R.id.notifySquad);
                    CircleImageView memberPhoto = (CircleImageView) v.findViewById(R.id.memberPhoto);
                    TypefaceTextView textMemberNotifictionStatus = (TypefaceTextView) v.findViewById(R.id.textMemberNotifictionStatus);
                    LinearLayout statistics = (LinearLayout) v.findViewById(R.id.statistics);
                    TextView acceptedCountView = (TextView) v.findViewById(R.id.textAcceptCount);
                    TextView declinedCountView = (TextView) v.findViewById(R.id.textDeclineCount);
                    TextView unrespondedCountView = (TextView) v.findViewById(R.id.textUnrespondedCount);
                    RelativeLayout attendEventLayout = (RelativeLayout) v.findViewById(R.id.attendEventLayout);
                    TypefaceTextView acceptBtn = (TypefaceTextView) v.findViewById(R.id.acceptBtn);
                    TypefaceTextView declineBtn = (TypefaceTextView) v.findViewById(R.id.declineBtn);

                    // Hidden by default; only the sent or viewed branch below can show it.
                    attendEventLayout.setVisibility(View.GONE);
                    // For an organiser and an event nobody has been notified about yet, the row
                    // offers only the notify-squad action, which opens the lineup screen. The
                    // member's status, photo and statistics are hidden.
                    if (event.getNotifiedAt() == null && TeamMembership.getCurrentMember().isAnOrganiser()) {
                        notifySquad.setVisibility(View.VISIBLE);
                        textMemberNotifictionStatus.setVisibility(View.GONE);
                        memberPhoto.setVisibility(View.GONE);
                        notifySquad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLineup(event);
                            }
                        });
                        statistics.setVisibility(View.GONE);
                    } else {
                        notifySquad.setVisibility(View.GONE);
                        memberPhoto.setVisibility(View.VISIBLE);
                        // Statistics show once notifications have gone out. The organiser check
                        // that follows overrides a hidden result, so organisers always see them.
                        if (!event.areNotificationsSent()) {
                            statistics.setVisibility(View.GONE);
                        } else {
                            statistics.setVisibility(View.VISIBLE);
                        }
                        if (TeamMembership.getCurrentMember().isAnOrganiser()) {
                            statistics.setVisibility(View.VISIBLE);
                        }
                        textMemberNotifictionStatus.setVisibility(View.VISIBLE);
                        acceptedCountView.setText(String.valueOf(event.getAcceptedCount()));
                        declinedCountView.setText(String.valueOf(event.getDeclinedCount()));
                        unrespondedCountView.setText(String.valueOf(event.getUnrespondedCount()));
                        ImageHelper.setProfileImage(memberPhoto, TeamMembership.getCurrentMember().getAvatarThumbUrl(), getActivity());
                        // A null status leaves the status text as it was. Known statuses get fixed
                        // text, a colour and an icon. Any other value is turned into text by
                        // EventViewHelper.
                        if (event.getNotificationStatus() != null) {
                            if (event.getNotificationStatus().equals("accepted")) {
                                textMemberNotifictionStatus.setText(R.string.you_accepted);
                                textMemberNotifictionStatus.setTextColor(getResources().getColor(R.color.accept));
                                textMemberNotifictionStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.payments_successed_icon), null, null, null);
                            } else if (event.getNotificationStatus().equals("declined")) {
                                textMemberNotifictionStatus.setText(R.string.you_declined);
                                textMemberNotifictionStatus.setTextColor(getResources().getColor(R.color.red_payer_failed));
                                textMemberNotifictionStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.payments_failed_icon), null, null, null);
                            } else if (event.getNotificationStatus().equals("sent") || event.getNotificationStatus().equals("viewed")) {
                                textMemberNotifictionStatus.setText(R.string.will_you_attend);
                                textMemberNotifictionStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.unresponed_count), null, null, null);
                                textMemberNotifictionStatus.setTextColor(getResources().getColor(R.color.team_text_color));

                                attendEventLayout.setVisibility(View.VISIBLE);
                                acceptBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        acceptNotification(event);
                                    }
                                });
                                declineBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        leaveReasonForDecline(event);
                                    }
                                });
                                // Cancellation overrides the visibility set just above: a member
                                // who never answered a cancelled event sees statistics and a
                                // did-not-respond message instead of the buttons.
                                if (event.isCancelled()) {
                                    attendEventLayout.setVisibility(View.GONE);
                                    statistics.setVisibility(View.VISIBLE);
                                    textMemberNotifictionStatus.setText(R.string.you_did_not_respond);
                                } else {
                                    attendEventLayout.setVisibility(View.VISIBLE);
                                    statistics.setVisibility(View.GONE);
                                    textMemberNotifictionStatus.setText(R.string.will_you_attend);
                                }
                            } else if (event.getNotificationStatus().equals("unsent")) {
                                // An unsent status with a notification time means the event was
                                // announced but this member's own notification was not sent.
                                // Without a notification time, notifications are still pending.
                                if (event.getNotifiedAt() != null) {
                                    textMemberNotifictionStatus.setText(R.string.you_were_invited);
                                } else {
                                    textMemberNotifictionStatus.setText(R.string.pending_notifications);
                                }

                                textMemberNotifictionStatus.setTextColor(getResources().getColor(R.color.quaralio_blue_dashboard));
                                textMemberNotifictionStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.info_icon), null, null, null);
                            } else {
                                textMemberNotifictionStatus.setText(EventViewHelper.textForNotificationStatus(event.getNotificationStatus(), event, getContext()));
                            }
                        }
                    }

                    // Past events cannot be answered or notified. For future events the buttons
                    // are made visible again, but they only appear if their container was shown
                    // above.
                    if (event.isPast()) {
                        notifySquad.setVisibility(View.GONE);
                        acceptBtn.setVisibility(View.GONE);
                        declineBtn.setVisibility(View.GONE);
                    } else {
                        acceptBtn.setVisibility(View.VISIBLE);
                        declineBtn.setVisibility(View.VISIBLE);
                    }

                    // Only members with write permission may notify the squad, whatever the
                    // branches above decided.
                    if (!TeamMembership.getCurrentMembership().hasWritePermission()) {
                        notifySquad.setVisibility(View.GONE);
                    }

                    //Payments

                    MAOPayments payment = event.getPayments();
                    if (payment != null) {
                        RelativeLayout paymentDetails = (RelativeLayout) v.findViewById(R.id.paymentDetails);
                        paymentDetails.setVisibility(View.VISIBLE);

                        TypefaceTextView notifyPayers = (TypefaceTextView) v.findViewById(R.id.notifyPayers);
                        TypefaceTextView paymentsCollectedLabel = (TypefaceTextView) v.findViewById(R.id.paymentsCollectedLabel);
                        TypefaceTextView paymentsCollected = (TypefaceTextView) v.findViewById(R.id.paymentsCollected);
                        View divider = v.findViewById(R.id.divider);
                        divider.setVisibility(View.VISIBLE);

                        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
                        // The bar acts as a read-only progress display on a 0 to 100 scale,
                        // matching the paid percent. The touch listener consumes every touch, so
                        // the user cannot drag it.
                        seekBar.setMax(100);
                        seekBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });

                        // Once payers have been notified, the collected share and amount are
                        // shown. An amount of 12.5 is formatted as the currency symbol, a space
                        // and "12.50", using the default locale's decimal separator.
                        if (payment.getNotifiedAt() != null) {
                            paymentsCollectedLabel.setVisibility(View.VISIBLE);
                            paymentsCollected.setVisibility(View.VISIBLE);
                            seekBar.setVisibility(View.VISIBLE);

                            paymentsCollectedLabel.setText(payment.getPaidPercent().toString() + getActivity().getString(R.string.collected_upper));
                            paymentsCollected.setText(payment.getCurrencySymbol() + " " + String.format("%.2f", payment.getCollectedAmount()));
                            // intValue drops any fraction, so a paid percent of 66.7 sets progress
                            // to 66.
                            seekBar.setProgress(payment.getPaidPercent().intValue());

                            notifyPayers.setVisibility(View.GONE);
                        } else {

                            // Before payers are notified, the row offers a button that opens the
                            // payment-sending screen. The event and its team id are packed into a
                            // nested bundle stored under "extras".
                            notifyPayers.setVisibility(View.VISIBLE);
                            notifyPayers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), SendEventLinkedPaymentActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("event", event);
                                    bundle.putLong("teamId", event.getTeamId());
                                    intent.putExtra("extras", bundle);
                                    startActivity(intent);
                                }
                            });
                            paymentsCollectedLabel.setVisibility(View.GONE);
                            paymentsCollected.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                        }
                        // The checks from here on only ever hide views. Any failing condition
                        // therefore wins, whichever order it comes in.
                        if (event.isPast()) {
                            notifyPayers.setVisibility(View.GONE);
                        }
                        // Reads the cached Session.currentUser when it is set, otherwise falls
                        // back to Session.getCurrentUser(). Users for whom isUserMAO is false
                        // cannot notify payers.
                        if (Session.currentUser != null ? !Session.currentUser.isUserMAO() : !Session.getCurrentUser().isUserMAO()) {
                            notifyPayers.setVisibility(View.GONE);
                        }
                        // Non-organisers see neither the collection details nor the divider, only
                        // the panel itself.
                        if (!TeamMembership.getCurrentMembership().isAnOrganiser()) {
                            paymentsCollectedLabel.setVisibility(View.GONE);
                            paymentsCollected.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                            notifyPayers.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }
                    } else {
                        // Both views are reset so that a recycled row from an event with payments
                        // does not show stale payment UI.
                        RelativeLayout paymentDetails = (RelativeLayout) v.findViewById(R.id.paymentDetails);
                        paymentDetails.setVisibility(View.GONE);
                        TypefaceTextView notifyPayers = (TypefaceTextView) v.findViewById(R.id.notifyPayers);
                        notifyPayers.setVisibility(View.GONE);
                    }
                }
            }
            return v;
        }

        @Override
        public int getItemViewType(int position) {

            DataItem dataItem = dataItems.get(position);

            // Must agree with the isSection branch in getView, so that recycled views match the
            // layout getView expects.
            if (dataItem.isSection == true) {
                return HORIZON_ROW_TYPE;
            } else {
                return EVENT_ROW_TYPE;
            }
        }

        @Override
        public int getViewTypeCount() {

            return NUM_ROW_TYPES;
        }
    }

    /**
     * Starts the asynchronous first-page fetch. The result is delivered to serverRequestSuccess or
     * one of the error callbacks.
     */
    public void loadFirstPage() {
        Log.d(getClass().getName(), "Calling loadFirstPage()");
        resourceCollection.getFirstPageFull(this);
    }

    protected void onResourceListEmpty() {
        View emptyState = view.findViewById(R.id.emptystate);
        emptyState.setVisibility(View.VISIBLE);
        TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
        this.hideAnimation = false;
        // The host activity is cast to DashboardActivity, so it must be that activity. The
        // animated arrow is set up only on tab position 2 and only for members with write
        // permission.
        if(((DashboardActivity) getActivity()).getTabPosition() == 2 && currentTeamMembership.hasWritePermission()) {
            this.setActionBarLayout(currentTeamMembership.getTeam(), getString(R.string.events), false);
        }
    }

    protected void onResourceListHasData() {
        View emptyState = view.findViewById(R.id.emptystate);
        emptyState.setVisibility(View.GONE);

        // Needs a parent fragment. The sub-action in the parent's view is shown only when that
        // view exists, and the action bar is rebuilt with the arrow hidden only on tab position 2.
        if(this.getParentFragment().getView() != null) {
            View subAction = this.getParentFragment().getView().findViewById(R.id.subaction);
            subAction.setVisibility(View.VISIBLE);
            TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
            this.hideAnimation = true;
            if(((DashboardActivity) getActivity()).getTabPosition() == 2) {
                this.setActionBarLayout(currentTeamMembership.getTeam(), getString(R.string.events), true);
            }
        }
    }

    @Override
    public void serverRequestSuccess(Resource returnedResource) {

        Log.d(getClass().getName(), "Calling serverRequestSuccess");

        // Sometimes this method is called before the fragment has been
        // properly added to an Activity as this method is called
        // asynchronously. In such cases, we ignore the asynchronous
        // callback.
        if (!isAdded()) {
            return;
        }

        // The returned resource is treated as an event collection. This local name hides the field
        // of the same name.
        PaginatedResourceCollection<Event> resourceCollection = (PaginatedResourceCollection<Event>) returnedResource;

        resources.clear();
        resources.addAll(resourceCollection.getResources());
        // The rows are rebuilt before notifyDataSetChanged, so the adapter reads the new list when
        // the list redraws.
        dataItems = buildDataItems (resources);

        Log.d(getClass().getName(), "Num Items Returned = " + resources.size());
        adapter.notifyDataSetChanged();
        hideProgress();

        // The empty and non-empty paths set the empty-state view, the animation flag and the
        // action bar in opposite ways.
        if (resources.isEmpty()) {
            onResourceListEmpty();
        } else {
            onResourceListHasData();
        }

        // Runs after every successful load, whether or not the list is empty.
        RateApp.showRateDialogIfNeeded(getActivity());
    }

    @Override
    public void serverRequestConnectionErrorOccured() {
        Log.d(getClass().getName(), "Calling serverRequestConnectionErrorOccured");

        // Each error callback first dismisses progress and then shows its own message.
        hideProgress();
        showConnectionError();
    }

    @Override
    public void serverRequestAPIErrorOccured(int statusCode, String error) {
        Log.d(getClass().getName(), "Calling serverRequestAPIErrorOccured");
        hideProgress();
        showError(statusCode, error);
    }

    @Override
    public void serverRequestTimeoutErrorOccured() {
        hideProgress();
        showTimeoutError();
    }

    /**
     * Called once from onCreate. The collection it returns decides which events this fragment
     * lists.
     */
    abstract protected PaginatedResourceCollection<Event> buildResourceCollection();

    @Override
    public void requestGotUnexpectedResponse(String error) {
        hideProgress();
        showUnexpectedResponse(error);
    }

    /**
     * Builds a custom action bar view showing the upper-cased team name and the given subtitle,
     * and keeps the arrow in a field so onStop can stop it. When the animation is requested, the
     * arrow loops indefinitely. When it is not, the arrow is hidden.
     */
    @Override
    protected void setActionBarLayout(Team currentTeam, String string, boolean shoulHideAnimation){
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) ((AppCompatActivity) getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.custom_event_action_bar, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        TextView teamName = (TextView)v.findViewById(R.id.title);
        TextView events = (TextView)v.findViewById(R.id.startTime);
        teamName.setText(currentTeam.getName().toUpperCase());
        events.setText(string);

        setFont(teamName);
        setFont(events);

        arrow = (ImageView)v.findViewById(R.id.arrow_new);

        ActionBar actionBar= ((AppCompatActivity) getActivity()).getSupportActionBar();
        // setDisplayOptions replaces all display flags with only the custom-view flag. The three
        // calls after it turn home, logo and title display back on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        if (!shoulHideAnimation) {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.translate_empty_state);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At each end the listener loads a fresh animation and reattaches itself,
                    // which makes the loop. Once the fragment has no activity, the loop stops.
                    if (((AppCompatActivity) getActivity()) != null) {
                        Animation newAnimation = AnimationUtils.loadAnimation(((AppCompatActivity) getActivity()).getApplicationContext(), R.anim.translate_empty_state);
                        newAnimation.setAnimationListener(this);
                        arrow.startAnimation(newAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            arrow.startAnimation(animation);
        } else {
            if (arrow != null) {
                arrow.setVisibility(View.GONE);
            }
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v, lp);
    }

    protected void setFont(TextView view) {
        // The typeface is loaded from assets again on every call; the title and the subtitle each
        // trigger one load.
        Typeface exo2Font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Exo2-Medium.ttf");
        view.setTypeface(exo2Font);
    }

    public boolean shouldShowAnimation() {
        // Returns the flag as it is: true after a fetch with events, false after an empty fetch.
        return this.hideAnimation;
    }

    protected void showLineup (BaseModel model) {
        // Expects an Event. The same event is sent as a Parcelable here, while onListItemClick
        // sends it as a Serializable.
        Event event = (Event) model;
        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
        intent.putExtra("eventModel", (android.os.Parcelable) event);
        startActivity(intent);
    }

    public void acceptNotification(final Event event) {
        // A fresh request carries the member's notification id, the current team and the event. On
        // success the list reloads so the row shows the new status.
        notification = new Notification();
        notification.setId(event.getNotificationId());
        notification.setTeamId(TeamMembership.getCurrentTeam().getId());
        notification.setEventId(event.getId());

        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestSuccess(Resource resource) {
                loadFirstPage();
                hideProgress();
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgress();
                showConnectionError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String error) {
                hideProgress();
                showError(statusCode, error);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgress();
                showTimeoutError();
            }

            @Override
            public void requestGotUnexpectedResponse(String error) {
                // Unlike the fragment's own handler, an unexpected response here only dismisses
                // progress and shows no message.
                hideProgress();
            }
        });

        // The meetup choice dialog appears only when the event has a meetup at a place different
        // from its venue. In every other case the acceptance is posted at once.
        if (event.hasMeetup()) {
            if (!event.getMeetLocation().equals(event.getVenue())) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.event_accept_meetup_dialog);
                dialog.setCancelable(true);
                dialog.setTitle(getString(R.string.meetup_option_title));
                final RadioButton confirmMeetLocation = (RadioButton) dialog.findViewById(R.id.radioWillMeetAtMeetLocation);
                final RadioButton declineMeetLocation = (RadioButton) dialog.findViewById(R.id.radioWillNotMeetAtMeetLocation);
                confirmMeetLocation.setText(event.getMeetLocation() + " @ " + event.getMeetTimeReadable(TeamMembership.getCurrentTeam().getTimeZoneName()));
                declineMeetLocation.setText(getString(R.string.meet_location_decline) + " " + event.getVenue());
                Button dialogButtonAccept = (Button) dialog.findViewById(R.id.buttonAcceptMeetupEvent);

                dialogButtonAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches post the acceptance; only the meetup flag differs. If the
                        // meet-location option is not checked, the flag is false.
                        if (confirmMeetLocation.isChecked()){
                            notification.setMeetup(true);
                            notification.postAccept();
                        } else {
                            notification.setMeetup(false);
                            notification.postAccept();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                notification.postAccept();
            }
        } else {
            notification.postAccept();
        }
    }

    /**
     * Does not create a new request. It fills the instance already in the field, normally the one
     * the decline dialog just made with its optional reason. A new listener is added on every
     * call.
     */
    public void declineNotification(final Event event) {
        notification.setId(event.getNotificationId());
        notification.setTeamId(TeamMembership.getCurrentTeam().getId());
        notification.setEventId(event.getId());

        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestSuccess(Resource resource) {
                loadFirstPage();
                hideProgress();
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgress();
                showConnectionError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String error) {
                hideProgress();
                showError(statusCode, error);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgress();
                showTimeoutError();
            }

            @Override
            public void requestGotUnexpectedResponse(String error) {
                hideProgress();
            }
        });

        notification.postDecline();
    }

    /**
     * Asks for an optional decline reason. Cancel closes the dialog without sending anything.
     */
    protected void leaveReasonForDecline(final Event event) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.event_decline_dialog);
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.reason_for_declining));
        final EditText inputText = (EditText) dialog.findViewById(R.id.textDeclineReason);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonCancelDeclineEvent);
        Button dialogButtonConfirm = (Button) dialog.findViewById(R.id.buttonConfirmDeclineEvent);

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification = new Notification();
                // An empty reason is not set at all, so the decline is posted without one.
                if (inputText.getText().toString().length() != 0) {
                    notification.setReason(inputText.getText().toString());
                }
                declineNotification(event);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
