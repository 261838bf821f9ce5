/*
 * Shows the payers of one payment, received as the "payment" intent extra, in a list grouped under
 * sticky team headers, and lets an admin mark a payer paid or unpaid, send or resend the payment
 * notification, or remove the payer. Loading goes through a paginated collection. onResume and
 * refreshData point the shared GET route at page 1, and reaching the list end points it at the
 * next page. Every collection response lands in serverRequestSuccess, which filters, deduplicates
 * and groups the results into the payers list that the adapter reads. Row actions open an options
 * dialog whose listener calls back into this activity; before each request the shared PUT route is
 * rewritten, and a success reloads page 1.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AnalyticsTracker;
import app.util.DateUtils;
import app.util.MediaHelper;
import app.util.PaymentStatusUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.models.SelectPayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.Resource.ServerRequestListener;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The activity listens only to the payers collection; each row action registers its own anonymous
 * listener on the notification, so collection responses and action responses never share a
 * handler.
 */
public class ManagePayersActivity extends BaseActivity implements ServerRequestListener {
    // UI Widgets
    private StickyListHeadersListView payersList;
    /**
     * Always a PayersAdapter from createAdapter. It keeps no items of its own and reads payers
     * instead, so calling notifyDataSetChanged after editing payers is what redraws the list.
     */
    private ArrayAdapter<PaymentNotification> payersAdapter;
    /**
     * Footer spinner, shown only while a later page loads; page-1 loads use the refresh indicator
     * instead.
     */
    private View loadingView;
    private TextView reminderInfoView;


    /**
     * True for page-1 loads from onResume and refreshData and false for loadNextPage;
     * serverRequestStarting reads it to choose between the refresh indicator and the footer.
     */
    private boolean loadingFirstPage;
    private String paymentTitle;
    /**
     * Kept as a string because setupActionBar parses it back with Integer.parseInt; it only ever
     * holds values produced by String.valueOf.
     */
    private String totalPayersText;
    private long paymentId;
    /**
     * Boxed because a payment may have no team or event; both values are passed unchanged to the
     * send, resend and remove requests.
     */
    private Long teamId;
    private Long eventId;
    /**
     * Rows the adapter shows, in team-grouped order. Each serverRequestSuccess rebuilds it, and a
     * successful remove shortens it locally before the reload.
     */
    protected ArrayList<PaymentNotification> payers = new ArrayList<PaymentNotification>();
    /**
     * Scratch copy of the latest response, cleared and refilled on every success before it is
     * filtered into payers.
     */
    protected ArrayList<PaymentNotification> fetchedNotifications = new ArrayList<PaymentNotification>();
    protected PaginatedResourceCollection<PaymentNotification> payersCollection;

    /**
     * Page number written into the GET route; onResume and refreshData reset it to 1, and
     * loadNextPage increments it.
     */
    private int currentPage = 1;

    /**
     * End position that last started a load, so repeated scroll callbacks at the same list end
     * start only one request.
     */
    private int lastLoadTrigger;

    /**
     * Variant id sent with mark-as-paid. VariantPickListener sets it when the payment has more
     * than one variant; otherwise it keeps its previous value, which is 0 until first set.
     */
    long paymentVariantId;

    /**
     * Package-private so PayerOptionsListener and VariantPickListener can read its variants. The
     * same object goes into outgoing intents, so the payer count stored by serverRequestSuccess
     * travels with it.
     */
    MAOPayments payment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_payer_notification_layout);
        AnalyticsTracker.logScreenView("Admin manage payment transactions", this);

        // Retrieve payment sent via intent
        Intent intent = getIntent();
        // The rest of onCreate dereferences payment, so this screen must be started with the
        // "payment" extra.
        if (intent.hasExtra("payment")) {
            this.payment = (MAOPayments) intent.getSerializableExtra("payment");
        }

        // paymentId must be set before createPayersCollection below, because that method builds
        // the collection from it.
        paymentId = payment.getId();

        paymentTitle = payment.getTitle();
        totalPayersText = String.valueOf(payment.getTotalPayers());
        teamId = payment.getTeamId();
        eventId = payment.getEventId();
        // The first header uses the payment's own total; serverRequestSuccess later replaces it
        // with the number of rows actually shown.
        setupActionBar(paymentTitle, totalPayersText, false);

        payersList = (StickyListHeadersListView) findViewById(R.id.listView);
        reminderInfoView = (TextView) findViewById(R.id.tv_reminders_info);

        if(payment.getHasReminder()){
            reminderInfoView.setVisibility(View.VISIBLE);
            // Example: 3 reminders in total with 1 sent gives 2 unsent, so the line shows 2 of 3
            // together with the next send date. When the difference is 0, the other string shows
            // the sent and total counts instead.
            long unsentReminders = (payment.getTotalReminderCount() - payment.getSentRemindersCount());
            if(unsentReminders != 0) {

                String displayDate = DateUtils.formatDateUtc(DateUtils.getDatePattern(payment.getCountryCode()),
                        new Date(payment.getNextResendAtInMilisecondsInTeamTimeZone()));

                reminderInfoView.setText(getString(R.string.reminders_info,
                        unsentReminders, payment.getTotalReminderCount(), displayDate));
            }else{
                reminderInfoView.setText(getString(R.string.all_reminders_sent_info,
                        payment.getSentRemindersCount(), payment.getTotalReminderCount()));
            }
        }

        payersAdapter = createAdapter();
        loadingView = createProgressView();
        loadingView.setVisibility(View.GONE);

        // This cast only works because createAdapter returns a PayersAdapter. An override of
        // createAdapter must return an adapter that implements StickyListHeadersAdapter, or this throws
        // ClassCastException.
        payersList.setAdapter((StickyListHeadersAdapter)payersAdapter);

        // The footer is added once here and is then only toggled by visibility, not added and
        // removed for each load.
        payersList.addFooterView(loadingView);

        payersList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){}

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // Fires when the last visible position reaches the item count, e.g. first 10 plus
                // 5 visible against 15 items. Requiring more than 1 item keeps a nearly empty list
                // from paging.
                if (lastItem == totalItemCount && totalItemCount > 1) {
                    // The same end position triggers only one load; another load waits until the
                    // item count changes.
                    if (lastLoadTrigger != lastItem) {
                        lastLoadTrigger = lastItem;
                        onListEndReached();
                    }
                }
            }
        });

        // Created only after paymentId is known. The listener registered here is cleared and
        // registered again in onResume before the first load.
        payersCollection = createPayersCollection();
        payersCollection.addServerRequestListener(this);

        this.disableSwipeRefresh();
    }

    /**
     * Before asking the collection for the next page, this points the shared GET route at that
     * page; the route table is global per class and method, so the old entry is deleted first.
     * Example: after page 1, currentPage becomes 2 and the route ends in ?page=2.
     */
    public void loadNextPage() {
        ++currentPage;
        RequestManager.getInstance().deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);
        RequestManager.getInstance().addRoute(SelectPayersCollection.class,
                "/payments/{pId}/payers?page=" +  String.valueOf(currentPage), IHttpRequestType.GET);

        // Clearing before adding leaves this activity registered once on the collection, whatever
        // onPause or earlier loads left behind.
        payersCollection.removeAllServerRequestListeners();
        payersCollection.addServerRequestListener(this);

        // Set before the request so serverRequestStarting skips the refresh indicator; the footer
        // shown below reports progress instead.
        loadingFirstPage = false;
        payersCollection.getNextPage(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void onListEndReached() {
        loadNextPage();
    }

    /**
     * Used when no payers remain. CLEAR_TOP with SINGLE_TOP brings back an existing details screen
     * in the task instead of stacking a new one, and finish closes this list.
     */
    protected void openPaymentDetails() {
        Intent intent = new Intent(ManagePayersActivity.this, PaymentDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("payment", payment);
        intent.putExtra("view", "active");
        startActivity(intent);
        finish();
    }

    protected void hideEmptyState() {
        findViewById(R.id.emptystate).setVisibility(View.GONE);
    }

    /**
     * Every return to the screen restarts from page 1 and re-registers the listener that onPause
     * removed, so the list picks up changes made in other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentPage = 1;

        // Retrieve members
        RequestManager.getInstance().deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);
        RequestManager.getInstance().addRoute(SelectPayersCollection.class,
                "/payments/{pId}/payers?page=" +  String.valueOf(currentPage), IHttpRequestType.GET);

        payersCollection.removeAllServerRequestListeners();
        payersCollection.addServerRequestListener(this);

        loadingFirstPage = true;
        payersCollection.getFirstPageFull(this);
    }

    /**
     * Same page-1 reload as onResume. Every action's success handler calls it, so the list is
     * rebuilt from the server after each change; it first hides any progress dialog those actions
     * showed.
     */
    @Override
    public void refreshData() {
        hideProgressDialog();
        currentPage = 1;

        // Retrieve members
        RequestManager.getInstance().deleteRoute(SelectPayersCollection.class, IHttpRequestType.GET);
        RequestManager.getInstance().addRoute(SelectPayersCollection.class,
                "/payments/{pId}/payers?page=" +  String.valueOf(currentPage), IHttpRequestType.GET);

        payersCollection.removeAllServerRequestListeners();
        payersCollection.addServerRequestListener(this);

        loadingFirstPage = true;
        payersCollection.getFirstPageFull(this);
    }

    /**
     * Only page-1 loads show the delayed refresh indicator; next-page loads rely on the footer
     * that loadNextPage makes visible.
     */
    @Override
    public void serverRequestStarting() {
        if (loadingFirstPage) {
            this.startRefreshDelayed();
        }
    }

    /**
     * Turns the collection's current resources into the rows shown. Payers without a team get the
     * name "-", only rows whose assigned flag is true are kept, duplicates by id are dropped, and
     * the rest are regrouped by team name.
     */
    @Override
    public void serverRequestSuccess(Resource resource) {
        super.serverRequestSuccess(resource);

        PaginatedResourceCollection<PaymentNotification> collection = (PaginatedResourceCollection<PaymentNotification>)resource;
        loadingView.setVisibility(View.GONE);
        int index = 0;

        // payers is rebuilt from scratch each time, so whatever getResources returns is the
        // complete list shown.
        payers.clear();
        fetchedNotifications.clear();
        fetchedNotifications.addAll(collection.getResources());

        for (PaymentNotification notification: fetchedNotifications) {
            // Payers with no team are labeled "-". That label gives them a header, and send,
            // resend and remove later use it to choose payer selection rather than member
            // selection.
            if(notification.getTeamId() == null){
                notification.setTeamName("-");
            }
            // index is the 1-based position in the fetched list and counts every notification,
            // including those skipped as unassigned.
            ++index;
            // isAssigned returns a nullable Boolean; null counts as not assigned.
            if (notification.isAssigned() != null && notification.isAssigned()) {
                if (isUniqueNotification(notification, index)) {
                    payers.add(notification);
                }
            }
        }

        //Group the notifications by team
        Map<String, List<PaymentNotification>> groupedTeamNotifications = new TreeMap<>();
        // The TreeMap orders team names by natural string order, so headers appear sorted and "-"
        // comes before names that start with a letter or digit; e.g. Blue, -, Alpha become -,
        // Alpha, Blue. Within a team the fetched order is kept.
        for(PaymentNotification notification : payers) {
            String key = notification.getTeamName();
            if (groupedTeamNotifications.containsKey(key)) {
                groupedTeamNotifications.get(key).add(notification);
            } else {
                List<PaymentNotification> list = new ArrayList<>();
                list.add(notification);
                groupedTeamNotifications.put(key, list);
            }
        }

        // Flattening in key order makes each team's rows contiguous, which getHeaderId needs in
        // order to show one header per team.
        payers.clear();
        for(String key : groupedTeamNotifications.keySet()) {
            payers.addAll(groupedTeamNotifications.get(key));
        }
        payersAdapter.notifyDataSetChanged();

        hideProgressDialog();

        // With no assigned payers the screen has nothing to show, so it hands over to payment
        // details and closes.
        if(payers.isEmpty()){
            openPaymentDetails();
        }else {
            hideEmptyState();
        }

        // The header count reflects the rows left after filtering and deduplication, not the
        // payment's original total.
        setupActionBar(paymentTitle, String.valueOf(payers.size()), false);
        payment.setTotalPayers(payers.size());

    }

    // Checks the already kept payers, skipping the given index, for the same id
    private boolean isUniqueNotification(PaymentNotification notification, int notificationIndex) {
        // Returns false at the first kept payer with the same id. An empty payers list makes every
        // notification unique, so for each id the first occurrence is the one kept.
        for (int index = 0; index < payers.size(); ++index) {
            PaymentNotification aNotification = payers.get(index);
            if (index != notificationIndex && aNotification.getId() == notification.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds a row's widget lookups in the row's tag, so recycled rows skip findViewById.
     */
    private class PayerViewHolder {
        TypefaceTextView payerName;
        CircleImageView payerPhoto;
        ImageView optionsIcon;
        CircleImageView statusIcon;
        TypefaceTextView optionsText;
        TypefaceTextView notifyText;
        TypefaceTextView paymentStatusText;
        TypefaceTextView formText;
        TypefaceTextView paidByText;

    }

    private class TeamHeaderHolder{
        TypefaceTextView teamNameView;
    }

    /**
     * Reads the activity's payers list directly instead of ArrayAdapter's own storage, which stays
     * empty; getCount is overridden for that reason. It also supplies sticky headers keyed on the
     * team name.
     */
    private class PayersAdapter extends ArrayAdapter<PaymentNotification> implements StickyListHeadersAdapter {

        public PayersAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            // Called for a row position; the library draws one header per run of equal header ids,
            // so this only needs the team of that row.
            final PaymentNotification notification = payers.get(position);
            View notificationRowView = convertView;
            TeamHeaderHolder holder;
            if (convertView == null) {
                holder = new TeamHeaderHolder();
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                notificationRowView = inflater.inflate(R.layout.payer_item_header_view, parent, false);

                holder.teamNameView = (TypefaceTextView) notificationRowView.findViewById(R.id.teamName);
                notificationRowView.setTag(holder);
            } else {
                holder = (TeamHeaderHolder) convertView.getTag();
            }

            if(notification.getTeamName() != null){
                holder.teamNameView.setText(notification.getTeamName().toUpperCase());
            }

            return notificationRowView;
        }

        @Override
        public long getHeaderId(int i) {
            // Rows of one team share the hash of its name and are contiguous after grouping, so
            // each team gets a single header.
            return payers.get(i).getTeamName().hashCode();
        }

        @Override
        public int getCount() {
            return payers.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PaymentNotification notification = payers.get(position);
            View notificationRowView = convertView;
            PayerViewHolder holder;
            // Widgets are inflated and looked up only for new rows; recycled rows bring their
            // holder in the tag.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                notificationRowView = inflater.inflate(R.layout.manage_payer_notification_item, parent, false);

                holder = new PayerViewHolder();
                holder.payerName = (TypefaceTextView) notificationRowView.findViewById(R.id.payerName);
                holder.payerPhoto = (CircleImageView) notificationRowView.findViewById(R.id.payerPhoto);
                holder.paymentStatusText = (TypefaceTextView) notificationRowView.findViewById(R.id.paymentStatusTxt);
                holder.optionsIcon = (ImageView) notificationRowView.findViewById(R.id.notifyPayersOptions);
                holder.formText = (TypefaceTextView) notificationRowView.findViewById(R.id.formTxt);
                holder.statusIcon = (CircleImageView) notificationRowView.findViewById(R.id.payerStatusIcon);
                holder.optionsText = (TypefaceTextView) notificationRowView.findViewById(R.id.notifyPayersOptionsTxt);
                holder.notifyText = (TypefaceTextView) notificationRowView.findViewById(R.id.notifyPayerNotification);
                holder.paidByText = (TypefaceTextView) notificationRowView.findViewById(R.id.tv_paid_by_user);
                notificationRowView.setTag(holder);
            } else {
                holder = (PayerViewHolder) convertView.getTag();
            }

            holder.payerName.setText(notification.getFullName());
            MediaHelper.loadImage2(getContext(), notification.getAvatarThumbUrl(), holder.payerPhoto);
            // Reset before the status branches because recycled rows keep the visibility of the
            // last payer they showed; each branch then sets every widget it depends on.
            holder.formText.setVisibility(View.GONE);
            holder.optionsText.setVisibility(View.GONE);

            // Status strings are matched exactly, except "Not yet notified", which ignores case.
            // Any other value falls to the final branch with the unresponded icon.
            if (notification.getMemberPaymentStatus().equals("paid offline") ||
                    notification.getMemberPaymentStatus().equals("paid")) {
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.payer_paid_status_icon));
                holder.optionsText.setVisibility(View.VISIBLE);
                holder.optionsText.setText(PaymentStatusUtils.getPaymentStatusLabel(getContext(), notification.getMemberPaymentStatus()).toUpperCase());
                if (notification.getPaidBy() != null) {
                    holder.paidByText.setVisibility(View.VISIBLE);
                    holder.paidByText.setText(" " + "by" + " "  + notification.getPaidBy());
                } else {
                    holder.paidByText.setVisibility(View.GONE);
                }
                holder.optionsIcon.setVisibility(View.GONE);
                holder.notifyText.setVisibility(View.GONE);
                holder.paymentStatusText.setVisibility(View.VISIBLE);
                holder.optionsText.setTextColor(getResources().getColor(R.color.mantis_approx));

                // The form link appears only on paid rows whose payment has a form, and it opens
                // that notification's form.
                if (notification.getPaymentForm()) {
                    holder.formText.setVisibility(View.VISIBLE);
                    holder.formText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ManagePayersActivity.this,ViewFormActivity.class);
                            intent.putExtra("notification",notification);
                            startActivity(intent);
                        }
                    });
                }
            } else if (notification.getMemberPaymentStatus().equals("subscribed")) {
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.payer_subscribed_icon));
                holder.optionsText.setVisibility(View.VISIBLE);
                holder.optionsText.setText(PaymentStatusUtils.getPaymentStatusLabel(getContext(), notification.getMemberPaymentStatus()).toUpperCase());
                holder.optionsIcon.setVisibility(View.GONE);
                holder.paymentStatusText.setVisibility(View.VISIBLE);
                holder.notifyText.setVisibility(View.GONE);
                holder.paidByText.setVisibility(View.GONE);
                holder.optionsText.setTextColor(getResources().getColor(R.color.piction_blue_approx));
            } else if (notification.getMemberPaymentStatus().equals("pending")) {
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.payer_pending_status_icon));
                holder.optionsText.setVisibility(View.VISIBLE);
                holder.optionsText.setText(PaymentStatusUtils.getPaymentStatusLabel(getContext(), notification.getMemberPaymentStatus()).toUpperCase());
                holder.optionsIcon.setVisibility(View.GONE);
                holder.paymentStatusText.setVisibility(View.VISIBLE);
                holder.notifyText.setVisibility(View.GONE);
                holder.paidByText.setVisibility(View.GONE);
                holder.optionsText.setTextColor(getResources().getColor(R.color.california_approx));
            } else if (notification.getMemberPaymentStatus().equals("failed")) {
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.payments_failed_icon));
                holder.optionsText.setVisibility(View.VISIBLE);
                holder.optionsText.setText(PaymentStatusUtils.getPaymentStatusLabel(getContext(), notification.getMemberPaymentStatus()).toUpperCase());
                holder.optionsIcon.setVisibility(View.GONE);
                holder.paymentStatusText.setVisibility(View.VISIBLE);
                holder.paidByText.setVisibility(View.GONE);
                holder.notifyText.setVisibility(View.GONE);
                holder.optionsText.setTextColor(getResources().getColor(R.color.roman_approx));
            } else if (notification.getMemberPaymentStatus().equalsIgnoreCase("Not yet notified")) {
                holder.paidByText.setVisibility(View.GONE);
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.payer_not_notified_icon));
                // Once the payment has been notified, a payer who has not yet been notified gets a
                // send link in place of the status message; before that, only the message shows.
                if (payment.getNotifiedAt() != null) {
                    holder.paymentStatusText.setVisibility(View.GONE);
                    holder.notifyText.setVisibility(View.VISIBLE);
                    holder.notifyText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendNotification(notification);
                        }
                    });
                } else {
                    holder.notifyText.setVisibility(View.GONE);
                    holder.paymentStatusText.setVisibility(View.VISIBLE);
                }
                holder.optionsIcon.setVisibility(View.VISIBLE);
            } else {
                holder.paidByText.setVisibility(View.GONE);
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.payer_unresponded_icon));
                holder.optionsText.setVisibility(View.GONE);
                holder.optionsIcon.setVisibility(View.VISIBLE);
                holder.notifyText.setVisibility(View.GONE);
                holder.paymentStatusText.setVisibility(View.VISIBLE);
            }

            // The server message may contain a <CURRENCY> placeholder, which is replaced with the
            // current user's currency symbol; e.g. "<CURRENCY>20 due" becomes "$20 due" for a user
            // whose symbol is $.
            String message = notification.getPaymentStatusMessage();
            if (message.contains("<CURRENCY>")) {
                message = message.replace("<CURRENCY>", Session.getCurrentUser().getCurrencysymbol());
            }

            holder.paymentStatusText.setText(message);

            // Listeners are set on every bind so a recycled row never acts on the payer it showed
            // before.
            holder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPayerOptions(notification);
                }
            });

            holder.optionsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an exact "paid" ignores taps on the label. A "paid offline" row still
                    // opens the options, where the first entry marks it unpaid.
                    if(!notification.getMemberPaymentStatus().equals("paid")){
                        showPayerOptions(notification);
                    }
                }
            });
            return notificationRowView;
        }
    }

    /**
     * Builds one of four option lists: 2 entries for paid, 3 for pending and 4 for the rest.
     * PayerOptionsListener decides what a tap means from its position and from the list's length,
     * so these orders must be kept.
     */
    protected void showPayerOptions(PaymentNotification notification) {
        final CharSequence[] options;

        if (notification.getMemberPaymentStatus().equals("paid offline") ||
                notification.getMemberPaymentStatus().equals("paid")) {
            options = new CharSequence[]{getString(R.string.mark_as_unpaid), getString(R.string.cancel)};
        } else if (notification.getMemberPaymentStatus().equalsIgnoreCase("pending")) {
            options = new CharSequence[]{getString(R.string.mark_as_paid), getString(R.string.remove), getString(R.string.cancel)};
        } else if (!notification.getPaymentStatusMessageEn().equalsIgnoreCase("No response")) {
            options = new CharSequence[]{getString(R.string.mark_as_paid), getString(R.string.send_label), getString(R.string.remove), getString(R.string.cancel)};
        } else {
            options = new CharSequence[]{getString(R.string.mark_as_paid), getString(R.string.resend_label), getString(R.string.remove), getString(R.string.cancel)};
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setItems(options, new PayerOptionsListener(this, notification, options));

        AlertDialog alert = builder.create();
        alert.setTitle(notification.getFullName());
        alert.show();
    }

    // Mark as paid request listener
    final void markAsPaid(final PaymentNotification notification) {
        // Expects the caller to have registered the set_payment_status_paid PUT route, and sends
        // paymentVariantId as it stands at that moment. Any listener left on this notification is
        // replaced, so only this handler reacts.
        notification.removeAllServerRequestListeners();
        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();
            }
            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();
            }
            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();
            }
            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String message) {
                hideProgressDialog();
                showErrorDialog(statusCode, message);
            }
            @Override
            public void requestGotUnexpectedResponse(String url) {
                hideProgressDialog();
                showUnexpectedResponseError(url);
            }
            @Override
            public void serverRequestSuccess(Resource resource) {
                // The local status change redraws the row at once, and refreshData then reloads
                // the list from page 1. RESULT_OK lets a caller that started this screen for a
                // result see that payments changed.
                notification.setPaymentStatusMessage("paid");
                payersAdapter.notifyDataSetChanged();
                hideProgressDialog();
                setResult(RESULT_OK);
                refreshData();
            }
        });
        notification.markAsPaid(Session.getCurrentUser().getId(), paymentId, notification.getId(), paymentVariantId);
    }

    // Mark as unpaid request listener
    final void markAsUnpaid(final PaymentNotification notification) {
        // Same flow as markAsPaid, with the unpaid route set by the caller and no variant id.
        // Connection and API errors go to the activity's own listener handlers instead of the
        // dialogs used elsewhere.
        notification.removeAllServerRequestListeners();
        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();
            }
            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                ManagePayersActivity.this.serverRequestConnectionErrorOccured();
            }
            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();
            }
            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String message) {
                hideProgressDialog();
                ManagePayersActivity.this.serverRequestAPIErrorOccured(statusCode, message);
            }
            @Override
            public void requestGotUnexpectedResponse(String url) {
                hideProgressDialog();
                showUnexpectedResponseError(url);
            }
            @Override
            public void serverRequestSuccess(Resource resource) {
                notification.setPaymentStatusMessage("not paid");
                payersAdapter.notifyDataSetChanged();
                hideProgressDialog();
                setResult(RESULT_OK);
                refreshData();
            }
        });
        notification.markAsUnpaid(Session.getCurrentUser().getId(), paymentId, notification.getId());
    }

    /**
     * Payments without a team add payers through NotifyPayersActivity; team payments pick from the
     * team's members in SelectPayersActivity, which also receives the team id.
     */
    private void openPayerSelection() {
        Intent intent;

        if (payment.getTeamId() == null) {
            intent = new Intent(this.getApplicationContext(), NotifyPayersActivity.class);
            intent.putExtra("payment", payment);
        } else {
            intent = new Intent(this.getApplicationContext(), SelectPayersActivity.class);
            intent.putExtra("payment", payment);
            intent.putExtra("teamId", payment.getTeamId());
        }
        startActivity(intent);
    }

    // ---------- SETUP METHODS ----------
    private void setupActionBar(String paymentTitle, String totalPlayers, boolean playServicesAvailable) {
        // Inflates and installs a fresh custom action bar view on every call, including after each
        // successful load.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(R.layout.custom_payers_actiion_bar, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        TextView paymentTitles = (TextView) customActionBarView.findViewById(R.id.tv_title);
        TextView amountPaid = (TextView) customActionBarView.findViewById(R.id.tv_start_time);
        TextView addPayers = (TextView) customActionBarView.findViewById(R.id.add);
        addPayers.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                R.drawable.add_payers_icon_white), null);

        paymentTitles.setText(paymentTitle.toUpperCase());
        // Parsing the count back to an int selects the plural form and fills in the number; e.g. 1
        // gives the singular payers string and 5 the plural.
        amountPaid.setText(getResources().getQuantityString(R.plurals.payers, Integer.parseInt(totalPlayers),
                Integer.parseInt(totalPlayers)));

        setFont(paymentTitles, "Exo2-Medium");
        setFont(amountPaid, "Exo2-Medium");

        addPayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPayerSelection();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setCustomView(customActionBarView, lp);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    // ---------- GENERATORS ----------
    protected ArrayAdapter<PaymentNotification> createAdapter() {
        return new PayersAdapter(getApplicationContext(), R.layout.manage_payer_notification_item);
    }

    protected PaginatedResourceCollection<PaymentNotification> createPayersCollection() {
        // Depends on paymentId, so it is only valid after onCreate has read the payment.
        PaginatedResourceCollection<PaymentNotification> payersCollection = new SelectPayersCollection(
                Session.getCurrentUser().getId(), paymentId);
        return payersCollection;
    }

    protected View createProgressView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.progress_dialog, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the listeners dropped, responses that arrive while the screen is paused don't touch
        // the list; onResume registers again before loading.
        if (payersCollection != null) {
            payersCollection.removeAllServerRequestListeners();
        }
    }

    final void resendNotification(final PaymentNotification notification) {

        // A "-" team name marks a payer outside any team, so the id goes into the selected payers;
        // otherwise it goes into the selected members.
        if(notification.getTeamName().equals("-")){
            notification.setSelectedPayers(notification.getId());
        } else{
            notification.setSelectedMembers(notification.getId());
        }
        // The PUT route is shared by every notification action, so it is rewritten here before the
        // request. Resend differs from send only in this resend_now path, because both then call
        // sendNotification.
        RequestManager.getInstance().deleteRoute(PaymentNotification.class, IHttpRequestType.PUT);
        RequestManager.getInstance().addRoute(PaymentNotification.class, "/payments/{pId}/notifications/{memberPaymentId}/resend_now",
                IHttpRequestType.PUT);

        notification.removeAllServerRequestListeners();
        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();
            }
            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();
            }
            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();
            }
            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String message) {
                hideProgressDialog();
                showErrorDialog(statusCode, message);
            }
            @Override
            public void requestGotUnexpectedResponse(String url) {
                hideProgressDialog();
                showUnexpectedResponseError(url);
            }
            @Override
            public void serverRequestSuccess(Resource resource) {
                hideProgressDialog();
                refreshData();
            }
        });
        notification.sendNotification(Session.getCurrentUser().getId(), paymentId, teamId, eventId);
    }

    final void sendNotification(final PaymentNotification notification) {

        if (notification.getTeamName().equals("-")) {
            notification.setSelectedPayers(notification.getId());
        } else {
            notification.setSelectedMembers(notification.getId());
        }
        // Same route swap as in resendNotification but to send_now; it must happen before the
        // sendNotification call below.
        RequestManager.getInstance().deleteRoute(PaymentNotification.class, IHttpRequestType.PUT);
        RequestManager.getInstance().addRoute(PaymentNotification.class, "/payments/{pId}/notifications/{memberPaymentId}/send_now",
                IHttpRequestType.PUT);

        notification.removeAllServerRequestListeners();
        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                ManagePayersActivity.this.serverRequestConnectionErrorOccured();
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String message) {
                hideProgressDialog();
                ManagePayersActivity.this.serverRequestAPIErrorOccured(statusCode, message);
            }

            @Override
            public void requestGotUnexpectedResponse(String url) {
                hideProgressDialog();
                showUnexpectedResponseError(url);
            }

            @Override
            public void serverRequestSuccess(Resource resource) {
                hideProgressDialog();
                refreshData();
            }
        });
        notification.sendNotification(Session.getCurrentUser().getId(), paymentId, teamId, eventId);
    }

    final void removePayerFromList(final PaymentNotification notification) {
        // The route is set before the selection and the request, replacing whatever the previous
        // action registered.
        RequestManager.getInstance().deleteRoute(PaymentNotification.class, IHttpRequestType.PUT);
        RequestManager.getInstance().addRoute(PaymentNotification.class, "/payments/{pId}/remove_from_payer_list", IHttpRequestType.PUT);

        // Using "-".equals means a null team name is treated as a team member.
        if ("-".equals(notification.getTeamName())) {
            notification.setSelectedPayers(notification.getId());
        } else {
            notification.setSelectedMembers(notification.getId());
        }

        notification.removeAllServerRequestListeners();
        notification.addServerRequestListener(new ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
                showProgressDialogAfterDelay();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                hideProgressDialog();
                showConnectionError();
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                hideProgressDialog();
                showTimeoutError();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String message) {
                hideProgressDialog();
                showErrorDialog(statusCode, message);
            }

            @Override
            public void requestGotUnexpectedResponse(String url) {
                hideProgressDialog();
                showUnexpectedResponseError(url);
            }

            @Override
            public void serverRequestSuccess(Resource resource) {
                // Removing the row locally first shrinks the list right away; refreshData then
                // reloads it from page 1.
                payers.remove(notification);
                payersAdapter.notifyDataSetChanged();
                hideProgressDialog();
                setResult(RESULT_OK);
                refreshData();
            }
        });
        notification.removePayer(Session.getCurrentUser().getId(), paymentId, teamId, eventId);
    }

}
