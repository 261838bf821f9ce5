/*
 * Lets the user choose which unpaid members or payers of a payment, and which of their payer
 * contacts, are assigned as payers, then sends the choices to the server. onCreate reads the
 * payment and the optional team from the intent, wires a select-all box, an endless-scroll
 * listener and an expandable list, and registers a GET route on the shared RequestManager.
 * onResume and loadNextPage each replace that route with the current page number before fetching,
 * so the route has to be re-registered before every request. serverRequestSuccess refills the
 * notifications list that the adapter and every checkbox listener read and change in place. The
 * action bar button runs submitAssignments, which sends a PUT for assigned entries and, once that
 * succeeds, removeFromPayerList for unassigned ones before returning a result to the caller.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PayerContactModel;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.models.SelectPayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class SelectPayersActivity extends BaseActivity implements Resource.ServerRequestListener {

    private ExpandableListView listView;
    private BaseExpandableListAdapter listAdapter;
    /**
     * One group row per member or payer. It is cleared and refilled on each successful page fetch,
     * and shared by the adapter, the select-all box and submitAssignments.
     */
    protected ArrayList<PaymentNotification> notifications = new ArrayList<>();
    protected PaginatedResourceCollection<PaymentNotification> collection;
    private long paymentId;
    private MAOPayments payment;

    private CheckBox selectAllBox;
    private TextView teamNameView;
    private TextView addButton;

    /**
     * Set by submitAssignments to record whether any row or contact ended up assigned or
     * unassigned; these flags decide which PUT requests run and in what order.
     */
    private boolean hasAssigned = false;
    private boolean hasUnassigned = false;

    private Long teamId = null;
    private String teamName;
    /**
     * Page number written into the GET route; reset to 1 in onResume and incremented by
     * loadNextPage.
     */
    private int pageNumber = 1;
    /**
     * The lastItem value that last triggered loadNextPage, so repeated onScroll callbacks at the
     * same end position request a page only once.
     */
    private int lastRequestedPosition;

    /**
     * Built by submitAssignments: row IDs go to the member lists when a teamId is present and to
     * the payer lists otherwise, while contacts go to the user lists.
     */
    private List<Long> selectedMembers;
    private List<Long> selectedPayers;
    private List<PayerContactModel> selectedUsers;

    private List<Long> unassignedMembers;
    private List<Long> unassignedPayers;
    private List<PayerContactModel> unassignedUsers;
    /**
     * Number of unpaid rows left assigned; compared with notifications.size() to choose the
     * "selected" result extra.
     */
    private int assignedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_payers_activity);

        AnalyticsTracker.logScreenView("Set Payment Assignments", this);

        Intent intent = getIntent();
        // paymentId is read from this payment further down, and the routes and collection depend
        // on it.
        if (intent.hasExtra("payment")) {
            payment = (MAOPayments) intent.getSerializableExtra("payment");
        }

        // teamName is only read when the intent also carries a teamId extra.
        if (intent.hasExtra("teamId")) {
            teamName = intent.getStringExtra("teamName");
        }

        // teamId stays null without the extra; null selects the payers_list route and a value
        // selects the team route.
        if (intent.hasExtra("teamId")) {
            teamId = intent.getLongExtra("teamId", -1);
        }

        paymentId = payment.getId();

        setupActionBar(getString(R.string.select_payers_label));

        selectAllBox = (CheckBox) findViewById(R.id.selectAllNotifications);
        setFont(selectAllBox, "HelveticaNeue Light");
        // Pushes one state onto every row and contact. Unreachable rows are always forced to
        // unassigned, but their contacts still follow the box. The views then rebind their
        // checkboxes from the model.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (PaymentNotification notification : notifications) {
                    if (notification.isUnreachable() != null && notification.isUnreachable()) {
                        notification.setIsAssigned(false);
                    } else {
                        notification.setIsAssigned(isChecked);
                    }
                    if (notification.getPayerContactList() != null) {
                        for (PayerContactModel payerContact : notification.getPayerContactList()) {
                            payerContact.setAssigned(isChecked);
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        listView = (ExpandableListView) findViewById(R.id.listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached, once per position
                int lastItem = firstVisibleItem + visibleItemCount;
                // Example: first visible 10, visible 5, total 15 gives lastItem 15, which equals
                // the total, so the next page loads. The same 15 on the next callback returns
                // early, and lists of three or fewer items never page.
                if (lastItem == totalItemCount && totalItemCount > 3) {
                    if (lastRequestedPosition == lastItem) {
                        return;
                    }

                    lastRequestedPosition = lastItem;
                    loadNextPage();
                }
            }
        });

        listAdapter = createAdapter();
        listView.setAdapter(listAdapter);

        collection = createCollection();
        collection.addServerRequestListener(this);

        // RequestManager is a shared singleton that holds one route per class and method, so the
        // old GET route is deleted before the new one is added.
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);

        if (teamId == null) {
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=1&payers_list=true", IHttpRequestType.GET);
        } else {
            ((SelectPayersCollection) collection).setTeamId(teamId);
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=1&tid={teamId}", IHttpRequestType.GET);
        }

        teamNameView = (TextView) findViewById(R.id.tv_team_name);
        teamNameView.setText(teamName == null ? "-" : teamName);

        // A non-empty team title on the payment overrides the intent's team name or the "-"
        // placeholder.
        if (payment.getTeamTitle() != null && payment.getTeamTitle().length() > 0) {
            teamNameView.setText(payment.getTeamTitle());
        }
        disableSwipeRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts again from page 1 with a freshly registered route. getFirstPageFull
        // then leads to serverRequestSuccess, which replaces the list.
        pageNumber = 1;
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);
        if (teamId == null) {
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=1&payers_list=true", IHttpRequestType.GET);
        } else {
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=1&tid={teamId}", IHttpRequestType.GET);
        }
        collection.getFirstPageFull(SelectPayersActivity.this);
    }

    public void loadNextPage() {
        // The page number is built straight into the route string; for example, pageNumber 1
        // becomes 2 and gives "?page=2&payers_list=true".
        pageNumber++;

        RequestManager requestManager = RequestManager.getInstance();
        requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);

        if (teamId == null) {
            String pVal = String.valueOf(pageNumber);
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=" + pVal + "&payers_list=true", IHttpRequestType.GET);
        } else {
            String pVal = String.valueOf(pageNumber);
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/mobile_payers?page=" + pVal + "&tid={teamId}", IHttpRequestType.GET);
        }

        // The results arrive in serverRequestSuccess, which clears notifications before adding
        // this response's resources.
        collection.getNextPageFull(this);
    }

    protected BaseExpandableListAdapter createAdapter() {
        return new PayersAdapter();
    }

    /**
     * Uses the current user's id and paymentId, so it has to be called after paymentId is set in
     * onCreate.
     */
    protected PaginatedResourceCollection<PaymentNotification> createCollection() {
        return new SelectPayersCollection(Session.getCurrentUser().getId(), paymentId);
    }

    /**
     * Two-level adapter: groups are the notifications and children are each notification's payer
     * contacts. Both levels use one ViewHolder class, and group views fill only its checkBox.
     */
    private class PayersAdapter extends BaseExpandableListAdapter {

        private class ViewHolder {
            CheckBox checkBox;
            TextView nameText;
            LinearLayout container;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Assumes the group's contact list is non-null; getChildrenCount returns 0 for a null
            // list, so no child is requested in that case.
            return notifications.get(groupPosition).getPayerContactList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child and group ids are always 0, and hasStableIds reports false.
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final PayerContactModel payerContact = notifications.get(groupPosition).getPayerContactList().get(childPosition);
            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.select_payer_contacts_item, parent, false);

                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectNotification);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_payer_name);
                holder.container = (LinearLayout) convertView.findViewById(R.id.select_payer_contact_container);

                setFont(holder.nameText, "HelveticaNeue Light");

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundColor(getResources().getColor(R.color.alabaster_approx));

            // Only the first child gets the top background drawable. The others clear it with
            // resource 0, because recycled views may still carry it.
            if (childPosition == 0) {
                holder.container.setBackground(getResources().getDrawable(R.drawable.select_payer_contact_item_background));
            } else {
                holder.container.setBackgroundResource(0);
            }

            // The listener is detached before setChecked, so rebinding a recycled view does not
            // fire the previous row's listener and change a different contact.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(payerContact.isAssigned());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifications.get(groupPosition).getPayerContactList().get(childPosition).setAssigned(isChecked);
                    // The member stays assigned while any of its payer contacts is assigned
                    boolean isAssigned = false;
                    for (PayerContactModel c : notifications.get(groupPosition).getPayerContactList()) {
                        if (c.isAssigned()) {
                            isAssigned = true;
                            break;
                        }
                    }
                    // Example: contacts [on, off] leave the member assigned; unchecking the last
                    // checked contact makes the member unassigned.
                    notifications.get(groupPosition).setIsAssigned(isAssigned);
                    notifyDataSetChanged();
                }
            });
            holder.nameText.setText(payerContact.getFullName());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups with no list, or with zero or one contact, show no children, so a single
            // contact changes only through the group checkbox. For example, a list of size 1 gives
            // 0 and a list of size 3 gives 3.
            if (notifications.get(groupPosition).getPayerContactList() == null
                    || (notifications.get(groupPosition).getPayerContactList() != null
                    && notifications.get(groupPosition).getPayerContactList().size() <= 1)) {
                return 0;
            } else {
                return notifications.get(groupPosition).getPayerContactList().size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return notifications.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return notifications.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final PaymentNotification notification = notifications.get(groupPosition);
            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notification_item, parent, false);

                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.selectNotification);
                setFont(holder.checkBox, "HelveticaNeue Light");
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A row is bound in one of three states: unreachable (disabled, with its own
            // drawable), paid or paid offline (greyed, disabled and unassigned), or otherwise
            // enabled.
            if (notifications.get(groupPosition).isUnreachable() != null && notifications.get(groupPosition).isUnreachable()) {
                holder.checkBox.setButtonDrawable(R.drawable.payment_notification_selector_unreachable_user);
                holder.checkBox.setEnabled(false);
            } else if (notification.getMemberPaymentStatus() != null && (notification.getMemberPaymentStatus().equals("paid offline")
                    || notification.getMemberPaymentStatus().equals("paid"))) {
                holder.checkBox.setTextColor(getResources().getColor(R.color.silver_approx));
                holder.checkBox.setClickable(false);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setButtonDrawable(R.drawable.payer_already_paid);
                // Binding changes the model here: a paid row is set to unassigned every time it is
                // drawn.
                notification.setIsAssigned(false);
            } else {
                holder.checkBox.setTextColor(getResources().getColor(R.color.black));
                holder.checkBox.setClickable(true);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setButtonDrawable(R.drawable.payment_notification_selector);
            }

            // Detached before setChecked for the same reason as in the child view.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(notification.getIsAssigned());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A group toggle sets both the selected and assigned flags and cascades the
                    // state to all of its contacts.
                    notification.setSelected(isChecked);
                    notification.setIsAssigned(isChecked);
                    if (notification.getPayerContactList() != null) {
                        for (PayerContactModel payerContact : notification.getPayerContactList()) {
                            payerContact.setAssigned(isChecked);
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            });

            holder.checkBox.setText(notification.getFullName());
            // Every group is expanded when it is bound, then collapsed again if the payment has a
            // notifiedAt value or the member has paid.
            listView.expandGroup(groupPosition);

            if (payment.getNotifiedAt() != null || (notification.getMemberPaymentStatus() != null && (notification.getMemberPaymentStatus().equals("paid offline")
                    || notification.getMemberPaymentStatus().equals("paid")))) {
                listView.collapseGroup(groupPosition);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    protected void showEmptyState() {
        findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
    }

    protected void hideEmptyState() {
        findViewById(R.id.emptystate).setVisibility(View.GONE);
    }

    @Override
    public void serverRequestSuccess(Resource response) {
        super.serverRequestSuccess(response);

        // Each response replaces the whole list instead of appending to it.
        PaginatedResourceCollection<PaymentNotification> result = (PaginatedResourceCollection<PaymentNotification>) response;
        notifications.clear();
        notifications.addAll(result.getResources());

        // If every row is already assigned, the add button and the select-all box are hidden. With
        // an empty list, allAssigned stays true, so both are hidden and the empty state shows.
        boolean allAssigned = true;

        for (PaymentNotification notification : notifications) {
            if (!notification.getIsAssigned()) {
                allAssigned = false;
                break;
            }
        }

        addButton.setVisibility(allAssigned ? View.GONE : View.VISIBLE);
        selectAllBox.setVisibility(allAssigned ? View.GONE : View.VISIBLE);
        listAdapter.notifyDataSetChanged();
        hideProgressDialog();

        if (notifications.isEmpty()) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    /**
     * Also creates addButton, which serverRequestSuccess uses; onCreate calls this method before
     * any fetch is started.
     */
    protected void setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View customByline = inflater.inflate(
                R.layout.custom_payers_single_line_action_bar, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        TextView tvTitle = (TextView) customByline.findViewById(R.id.tv_title);
        tvTitle.setText(title.toUpperCase());
        setFont(tvTitle, "Exo2-Medium");

        addButton = (TextView) customByline.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAssignments();
            }
        });

        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setCustomView(customByline, params);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    // Assigned payers are moved to the payer list first; unassigned ones are removed afterwards
    private void submitAssignments() {

        // Removes this activity as a listener, so the PUT responses never reach
        // serverRequestSuccess and its list refresh.
        collection.removeAllServerRequestListeners();

        selectedMembers = new ArrayList<>();
        selectedPayers = new ArrayList<>();
        selectedUsers = new ArrayList<>();

        unassignedPayers = new ArrayList<>();
        unassignedMembers = new ArrayList<>();
        unassignedUsers = new ArrayList<>();

        assignedCount = 0;
        hasAssigned = false;
        hasUnassigned = false;

        for (int i = 0; i < notifications.size(); i++) {

            PaymentNotification notification = notifications.get(i);

            // Paid rows add no member or payer ID, but their contacts are still collected in the
            // loop below.
            if (!"paid offline".equals(notification.getMemberPaymentStatus())
                    && !"paid".equals(notification.getMemberPaymentStatus())) {
                if (notification.isAssigned()) {
                    if (teamId != null) {
                        selectedMembers.add(notification.getId());
                    } else {
                        selectedPayers.add(notification.getId());
                    }
                    hasAssigned = true;
                    assignedCount++;
                } else {
                    if (teamId != null) {
                        unassignedMembers.add(notification.getId());
                    } else {
                        unassignedPayers.add(notification.getId());
                    }
                    hasUnassigned = true;
                }
            }

            if (notifications.get(i).getPayerContactList() != null) {
                for (PayerContactModel contact : notifications.get(i).getPayerContactList()) {
                    // Each contact is stamped with its row's id before it is handed to the
                    // collection.
                    contact.setMemberId(notifications.get(i).getId());
                    if (contact.isAssigned()) {
                        selectedUsers.add(contact);
                        hasAssigned = true;
                    } else {
                        unassignedUsers.add(contact);
                        hasUnassigned = true;
                    }
                }
            }
        }

        // Only the four ID lists are checked. Example: if every row is paid, all four are empty,
        // so an error dialog is shown and nothing is sent.
        if(!hasAnySelection()) {
            showErrorMessageDialog(getString(R.string.no_payers_added));
            return;
        }

        // hasAssigned is true if any unpaid row or any contact was left assigned.
        if (hasAssigned) {

            collection.removeAllServerRequestListeners();
            ((SelectPayersCollection) collection).setSelectedMembers(selectedMembers);
            ((SelectPayersCollection) collection).setSelectedPayers(selectedPayers);
            ((SelectPayersCollection) collection).setSelectedUsers(selectedUsers);
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.PUT);
            // The PUT route on the shared singleton is replaced before the request.
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/move_to_payer_list", IHttpRequestType.PUT);

            ((SelectPayersCollection) collection).addServerRequestListener(new Resource.ManualRemovalServerRequestListener() {
                @Override
                public void serverRequestStarting() {
                    showProgressDialogAfterDelay();
                }

                @Override
                public void serverRequestConnectionErrorOccured() {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showConnectionError();
                }

                @Override
                public void serverRequestTimeoutErrorOccured() {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showTimeoutError();
                }

                @Override
                public void serverRequestAPIErrorOccured(int errorCode, String errorMessage) {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showErrorDialog(errorCode, errorMessage);
                }

                @Override
                public void serverRequestSuccess(Resource response) {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    // The first request finishes the screen only when nothing is unassigned.
                    // Otherwise it chains the second request, so unassignments go out only after
                    // the assignments succeed.
                    if (!hasUnassigned) {
                        Intent returnIntent = new Intent();
                        // Example with 5 rows: 5 assigned gives "full", 2 gives "partialy" and 0
                        // gives "none". Paid rows count in size but never in assignedCount.
                        returnIntent.putExtra("selected", assignedCount == notifications.size() ? "full" : assignedCount > 0 ? "partialy" : "none");
                        returnIntent.putExtra("teamId", teamId);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        removeFromPayerList();
                    }
                }

                @Override
                public void requestGotUnexpectedResponse(String servertResponse) {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showUnexpectedResponseError(servertResponse);
                }
            });

            ((SelectPayersCollection) collection).moveToPayerList(Session.getCurrentUser().getId(), paymentId);

        } else if (hasUnassigned) {
            removeFromPayerList();
        }
    }

    /**
     * Hands the unassigned lists to the same collection setters, registers the
     * remove_from_payer_list PUT route, and on success finishes with the same result extras as the
     * first request.
     */
    private void removeFromPayerList() {
        if (hasUnassigned) {

            ((SelectPayersCollection) collection).setSelectedMembers(unassignedMembers);
            ((SelectPayersCollection) collection).setSelectedPayers(unassignedPayers);
            ((SelectPayersCollection) collection).setSelectedUsers(unassignedUsers);

            RequestManager requestManager = RequestManager.getInstance();
            requestManager.deleteRoute(SelectPayersCollection.class, IHttpRequestType.PUT);
            requestManager.addRoute(SelectPayersCollection.class, "/payments/{pId}/remove_from_payer_list", IHttpRequestType.PUT);
            collection.addServerRequestListener(new Resource.ManualRemovalServerRequestListener() {
                @Override
                public void serverRequestStarting() {
                    showProgressDialogAfterDelay();
                }

                @Override
                public void serverRequestConnectionErrorOccured() {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showConnectionError();
                }

                @Override
                public void serverRequestTimeoutErrorOccured() {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showTimeoutError();
                }

                @Override
                public void serverRequestAPIErrorOccured(int errorCode, String errorMessage) {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    showErrorDialog(errorCode, errorMessage);
                }

                @Override
                public void serverRequestSuccess(Resource response) {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selected", assignedCount == notifications.size() ? "full" : assignedCount > 0 ? "partialy" : "none");
                    returnIntent.putExtra("teamId", teamId);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }

                @Override
                public void requestGotUnexpectedResponse(String servertResponse) {
                    hideProgressDialog();
                    collection.removeServerRequestListener(this);
                    // Unlike the first listener, this one shows the raw server response in the
                    // plain error-message dialog.
                    showErrorMessageDialog(servertResponse);
                }
            });

            ((SelectPayersCollection) collection).moveToPayerList(Session.getCurrentUser().getId(), paymentId);
        }
    }

    /**
     * True when any member or payer ID list is non-empty, whether assigned or not; the contact
     * lists are not counted.
     */
    public boolean hasAnySelection(){
        return selectedMembers.size() != 0 || selectedPayers.size() != 0 || unassignedMembers.size() != 0 || unassignedPayers.size() != 0;
    }
}
