/*
 * Shows an event's notifications as an expandable list, one group row per notification with a
 * lineup/standby radio choice, and sends moves and SMS toggles to the server. onCreate reads the
 * Event from the arguments, builds the adapter, and takes the resource collection from the
 * subclass, registering this fragment as its listener. onResume then fetches the full collection,
 * and serverRequestSuccess copies its items into the shared resources list, which the adapter
 * reads directly, before swapping in a fresh adapter. Per-notification actions register their own
 * anonymous listeners on the Notification before posting, report failures through the BaseFragment
 * helpers, and divert a "No SMS Inventory" error to a purchase prompt.
 */
package net.quaralio.android.app.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.PurchaseTextBundleActivity;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

/**
 * A fragment used to manage the squad put on an event.
 * This is an abstract class; subclasses supply the resource collection to load.
 */
public abstract class AbstractNotificationsFragmentExpandableList extends BaseFragment implements
        Resource.ServerRequestListener {
    /**
     * Key under which the Event is stored in the fragment's arguments bundle; onCreate reads it
     * back with getSerializable.
     */
    public static final String EVENT_MODEL = "eventModel";

    /**
     * Set from the arguments in onCreate, or left null if the key was absent, in which case
     * onCreate only logs an error.
     */
    protected Event event;

    protected ArrayList<Boolean> isLineup;

    protected ArrayList<Boolean> onStandby;

    protected ExpandableListView listView;

    /**
     * Adapter shown by listView; a new one from buildAdapter replaces it on every successful load.
     */
    protected ExpandableListAdapter adapter;

    protected HashMap<Notification, Integer> mIdMap;

    /** The member of Event **/
    protected ArrayList<Notification> resources = new ArrayList<Notification>();

    /**
     * Read once as a field initializer when the fragment instance is constructed, not again on
     * later loads.
     */
    protected TeamMembership currentMembership = TeamMembership.getCurrentMembership();

    /**
     * Supplied by buildResourceCollection; since this fragment is registered as its listener, load
     * results arrive in serverRequestSuccess and the error callbacks below.
     */
    protected ResourceCollection<Notification> resourceCollection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the view exists so that onCreateView has an adapter to attach.
        adapter = buildAdapter();

        // The fragment must be created with an arguments bundle; a missing Event is only logged,
        // and the fragment carries on with event null.
        if (getArguments().getSerializable(EVENT_MODEL) != null) {
            this.event = (Event) getArguments().getSerializable(EVENT_MODEL);
        } else {
            Log.e(this.getClass().getName(), "An Event must be passed to this fragment");
        }

        resourceCollection = buildResourceCollection();
        // Registering here routes every getFull result for this collection to this fragment's
        // callbacks.
        resourceCollection.addServerRequestListener(this);

        isLineup = new ArrayList<Boolean>();
        onStandby = new ArrayList<Boolean>();
    }

    /**
     * Subclasses return the collection whose getFull result fills the list; onCreate calls this
     * once, after the Event has been read.
     */
    protected abstract ResourceCollection<Notification> buildResourceCollection();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications_fragment, container, false);

        listView = (ExpandableListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Item clicks are forwarded to onListItemClick, which does nothing here unless a subclass
        // overrides it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(listView, v, position, id);
            }

        });

        return view;
    }

    @Override
    protected void showError(int code, String errorMsg) {
        // The comparison ignores case, and only this exact message opens the purchase prompt;
        // every other error goes to the generic display. The move and toggle listeners also call
        // this method, so their errors take the same route.
        if (errorMsg.equalsIgnoreCase("No SMS Inventory")) {
            confirmPurchaseSMS();
        } else {
            super.showError(code, errorMsg);
        }
    }

    protected Event getEvent() {
        return event;
    }

    /**
     * This is the main Resource we're using
     */
    protected ResourceCollection<Notification> getResourceCollection() {
        return resourceCollection;
    }

    /**
     * Builds the adapter for the list. Subclasses may override this to supply their own adapter.
     */
    protected ExpandableListAdapter buildAdapter() {
        return new NotificationAdapter();
    }

    /**
     * Reloads the whole collection when it exists; the new items reach the list through
     * serverRequestSuccess.
     */
    public void refresh() {
        if (resourceCollection != null) {
            resourceCollection.getFull(this);
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the full collection, so the list reflects changes made while the
        // fragment was hidden.
        super.onResume();
        // This should get the roster or notifications
        resourceCollection.getFull(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resourceCollection != null) {
            // removeServerRequestListener reports whether this fragment was registered; the result
            // is only used for logging.
            if (resourceCollection.removeServerRequestListener(this)) {
                Log.d(this.getClass().getName(), "Successfully removed this listener.");
            }
        }
        // Hides any progress dialog shown by a request still in flight, so it does not remain
        // while the fragment is paused.
        hideProgress();
    }

    /**
     * Hook for item clicks from listView; does nothing here and is meant for subclasses to
     * override.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Asks the user whether to buy more texts, opening the purchase screen if they continue.
     */
    protected void confirmPurchaseSMS() {
        // Because setCancelable(false) is set, the dialog closes only through its buttons;
        // Continue opens the purchase screen, and Cancel, with a null listener, just dismisses.
        new AlertDialog.Builder(this.getActivity())
                .setMessage(getString(R.string.more_text_free))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.continue_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showSMSPurchaseScreen();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel_label),
                        null).show();
    }

    protected void showSMSPurchaseScreen() {
        Intent intent = new Intent(getActivity(), PurchaseTextBundleActivity.class);
        startActivity(intent);
    }

    protected void updateTextsRemaining(long smsRemaining) {
        // Runs only while attached to an activity, and expects that activity's action bar to have
        // a custom view containing sms_count.
        if (((AppCompatActivity) getActivity()) != null) {
            final TextView smsView = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView()
                    .findViewById(R.id.sms_count);
            smsView.setText(Long.toString(smsRemaining));
        }
    }

    /**
     * All three indicators are hidden first so a row never keeps an icon from earlier; then one is
     * shown per channel the notification can use. For example, a notification that can receive
     * email and SMS but not push shows two icons.
     */
    protected void showSendMediums(Notification notification, View view) {
        View showSms = view.findViewById(R.id.showSMS);
        View showEmail = view.findViewById(R.id.showEmail);
        View showApp = view.findViewById(R.id.showApp);

        // Set all the IconView elements to GONE
        showSms.setVisibility(View.GONE);
        showEmail.setVisibility(View.GONE);
        showApp.setVisibility(View.GONE);

        if (notification.canReceiveEmail()) {
            showEmail.setVisibility(View.VISIBLE);
        }

        if (notification.canReceiveSms()) {
            showSms.setVisibility(View.VISIBLE);
        }

        if (notification.canReceivePushNotification()) {
            showApp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is added before posting so the response reaches it. serverRequestStarting is
     * empty, so no progress is shown, and on success nothing is reloaded; the radio keeps the
     * state the user chose.
     */
    protected void moveToLineup(Notification notification) {
        notification.addServerRequestListener(new Resource.ServerRequestListener() {

            @Override
            public void serverRequestSuccess(Resource returnedResource) {
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                showConnectionError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String errorMsg) {
                showError(code, errorMsg);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                showTimeoutError();
            }

            @Override
            public void serverRequestStarting() {
            }

            @Override
            public void requestGotUnexpectedResponse(String unexpectedResponse) {
                hideProgress();
                showUnexpectedResponse(unexpectedResponse);
            }
        });
        notification.postMoveToLineUp();
    }

    /**
     * On success the whole list is reloaded through refresh, so rows redraw with the server's
     * standby state.
     */
    protected void moveToStandby(Notification notification) {
        notification.addServerRequestListener(new Resource.ServerRequestListener() {

            @Override
            public void serverRequestSuccess(Resource returnedResource) {
                refresh();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                showConnectionError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String errorMsg) {
                showError(code, errorMsg);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                showTimeoutError();
            }

            @Override
            public void serverRequestStarting() {
            }

            @Override
            public void requestGotUnexpectedResponse(String unexpectedResponse) {
                showUnexpectedResponse(unexpectedResponse);
            }
        });
        notification.postMoveToStandby();
    }

    protected void moveToSquad(Notification notification) {
        // Cancelled or past events are left untouched: no listener is added and no request is
        // sent.
        if (event.isCancelled() || event.isPast()) {
            return;
        }

        // Progress is shown when the request starts and hidden on every failure path; on success
        // refresh starts a reload, and serverRequestSuccess hides the progress once that reload
        // arrives.
        notification.addServerRequestListener(new Resource.ServerRequestListener() {

            @Override
            public void serverRequestSuccess(Resource returnedResource) {
                refresh();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgress();
                showConnectionError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String errorMsg) {
                hideProgress();
                showError(code, errorMsg);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgress();
                showTimeoutError();
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog();
            }

            @Override
            public void requestGotUnexpectedResponse(String unexpectedResponse) {
                hideProgress();
                showUnexpectedResponse(unexpectedResponse);
            }
        });
        notification.postMoveToSquad();
    }

    /**
     * When on is true, putReceiveSmsOn is sent, otherwise putReceiveSmsOff; the same listener
     * handles either response.
     */
    protected void toggleReceiveSMS(Notification notification, boolean on) {
        notification.addServerRequestListener(new Resource.ServerRequestListener() {

            @Override
            public void serverRequestSuccess(Resource returnedResource) {
                hideProgress();
                // The returned resource is treated as the updated Notification, and its team SMS
                // total is shown in the action bar counter.
                final Notification notification = (Notification) returnedResource;
                updateTextsRemaining(notification.getTeamTotalSmsAvailable());
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgress();
                showConnectionError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String errorMsg) {
                hideProgress();
                showError(code, errorMsg);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgress();
                showTimeoutError();
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog();
            }

            @Override
            public void requestGotUnexpectedResponse(String unexpectedResponse) {
                hideProgress();
                showUnexpectedResponse(unexpectedResponse);
            }

        });
        if (on) {
            notification.putReceiveSmsOn();
        } else {
            notification.putReceiveSmsOff();
        }
    }

    /**
     * This method gets called when the Event's List of people is finished loading and is empty.
     */
    protected void onResourceListEmpty() {
    }

    /**
     * This method gets called when the Event's List of people is finished loading and has data.
     */
    protected void onResourceListHasData() {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void serverRequestSuccess(Resource returnedResource) {
        Log.d(this.getClass().getName(), "Calling serverRequestSuccess");
        // This local variable shadows the field of the same name; it holds the loaded collection
        // passed in by the callback.
        ResourceCollection<Notification> resourceCollection = (ResourceCollection) returnedResource;
        // The list is refilled in place with clear then addAll, because the adapter reads this
        // same field rather than keeping its own copy.
        resources.clear();
        resources.addAll(resourceCollection.getResources());

        // Reset to an empty map on every load.
        mIdMap = new HashMap<Notification, Integer>();
        Log.d(this.getClass().getName(), "Num Items Returned = " + resources.size());

        // Setting a new adapter makes listView redraw every row from the refreshed resources.
        adapter = buildAdapter();
        listView.setAdapter(adapter);
        hideProgress();

        // Exactly one hook runs per load, after progress is hidden; for example, a load returning
        // zero items calls onResourceListEmpty.
        if (resources.isEmpty()) {
            onResourceListEmpty();
        } else {
            onResourceListHasData();
        }
    }

    @Override
    public void serverRequestConnectionErrorOccured() {
        Log.d(this.getClass().getName(), "Calling serverRequestConnectionErrorOccured");
        hideProgress();
        showConnectionError();
    }

    @Override
    public void serverRequestAPIErrorOccured(int errorCode, String errorMsg) {
        Log.d(this.getClass().getName(), "Calling serverRequestAPIErrorOccured");
        hideProgress();
        showError(errorCode, errorMsg);
    }

    @Override
    public void serverRequestTimeoutErrorOccured() {
        hideProgress();
        showTimeoutError();
    }

    @Override
    public void requestGotUnexpectedResponse(String unexpectedResponse) {
        hideProgress();
        showUnexpectedResponse(unexpectedResponse);
    }

    /**
     * Each group corresponds to the entry at the same index in the outer resources list, read live
     * on every call, and its children are that notification's contact notifications.
     */
    protected class NotificationAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return resources != null ? resources.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // For an empty list this returns 0 without indexing; otherwise it counts the group's
            // contact notifications.
            return resources != null && resources.size() > 0 ? resources.get(groupPosition)
                    .getContactNotifications().size()
                    : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null != resources ? resources.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the group has no children, reusing getChildrenCount for the check.
            return (getChildrenCount(groupPosition) != 0) ? resources.get(groupPosition)
                    .getContactNotifications()
                    .get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child id is 0, and hasStableIds returns false, so the list cannot
            // tell items apart by id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new squad_row is inflated on every call; convertView is not reused.
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View newView = vi.inflate(R.layout.squad_row, parent, false);
            final Notification notification = resources.get(groupPosition);

            if (notification != null) {
                TextView txtView = (TextView) newView.findViewById(R.id.text);
                TextView detailTxtView = (TextView) newView.findViewById(R.id.detail_text);
                CircleImageView imgView = (CircleImageView) newView.findViewById(R.id.image);
                ImageHelper.setProfileImage(imgView, notification.getAvatarUrl(), getActivity());
                txtView.setText(notification.getMemberFullName());

                if (notification.isAvailable()) {
                    detailTxtView.setText(getString(R.string.available_label));
                } else {
                    detailTxtView.setText(getString(R.string.not_available_label));
                }

                RadioGroup radioGroup = (RadioGroup) newView.findViewById(R.id.radio_buttons);
                final RadioButton lineupRadio = (RadioButton) newView.findViewById(R.id.radio_lineup);
                final RadioButton standbyRadio = (RadioButton) newView.findViewById(R.id.radio_standby);
                // The listener is detached before the programmatic setChecked calls, so restoring
                // the saved state does not trigger a move, and is reattached afterwards.
                radioGroup.setOnCheckedChangeListener(null);
                lineupRadio.setChecked(notification.isInLineup());
                standbyRadio.setChecked(notification.isOnStandby());
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_lineup:
                                // A move is sent only when the radio is checked and the
                                // notification is not already in that state; for example, tapping
                                // standby on a notification already on standby sends nothing.
                                if (!notification.isInLineup() && lineupRadio.isChecked()) {
                                    moveToLineup(notification);
                                }
                                break;
                            case R.id.radio_standby:
                                if (!notification.isOnStandby() && standbyRadio.isChecked()) {
                                    moveToStandby(notification);
                                }
                                break;
                        }
                    }
                });
            }

            return newView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View newView = null;
            return newView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // No child row can be selected.
            return false;
        }

    }

}
