/*
 * Shows payment transactions in a list whose sticky headers group rows by team. onCreate creates a
 * paginated collection with this fragment as its server request listener. onResume (while visible)
 * and onRefresh request the first page, and scrolling to the end requests the next. Each success
 * replaces transactionList with the collection's resources sorted by team. The adapter reads that
 * same list, so rows and headers follow it. Tapping a row opens TransactionDetailsActivity with
 * the transaction as an extra.
 */
package net.quaralio.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import app.util.DateTimeUtils;
import app.util.LoadingIndicator;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.TransactionDetailsActivity;
import net.quaralio.android.app.models.PaymentTransaction;
import net.quaralio.android.app.models.PaymentTransactionCollection;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.Resource;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionsFragment extends BaseFragment implements Resource.ServerRequestListener {
    /**
     * Intent extra key that carries the tapped transaction to the details activity.
     */
    public static String TRANSACTION_EXTRA = "Transaction";
    /**
     * Shared by the fragment and TransactionAdapter; each successful request clears and refills it
     * rather than appending.
     */
    protected ArrayList<PaymentTransaction> transactionList = new ArrayList<>();
    private ArrayAdapter<PaymentTransaction> adapter;
    protected PaginatedResourceCollection<PaymentTransaction> transactions;
    private View rootView;
    private StickyListHeadersListView listView;
    /**
     * Prefixed to the status label: paidIcon for paid and paid offline rows, pendingIcon for
     * pending rows, subscribedIcon for pending rows that allow subscription payments.
     */
    private String paidIcon = "\uf00c";
    private String pendingIcon = "\uf017";
    private String subscribedIcon = "\uf021";
    /**
     * Item count at which the next page was last requested, so one scroll to the end asks only
     * once; reset to 0 before each first-page load.
     */
    private int lastRequestedPosition;

    @Override
    public void onRefresh() {
        // Reset first so the end of the reloaded list can trigger a next-page request again.
        lastRequestedPosition = 0;
        transactions.getFirstPageFull(this);
    }

    /**
     * Hook for subclasses; called once in onCreate, before any view exists.
     */
    protected TransactionAdapter createAdapter() {
        return new TransactionAdapter(getActivity(), R.layout.transaction_item);
    }

    /**
     * Hook for subclasses to load a different paginated collection; called once in onCreate.
     */
    protected PaginatedResourceCollection<PaymentTransaction> createCollection() {
        return new PaymentTransactionCollection();
    }

    public void loadNextPage() {
        transactions.getNextPage(this);
    }

    /**
     * Swaps the list for the emptystate view; only valid after onCreateView has set rootView and
     * listView.
     */
    protected void showEmptyState() {
        listView.setVisibility(View.GONE);
        rootView.findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
    }

    protected void hideEmptyState() {
        rootView.findViewById(R.id.emptystate).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the list's last item is displayed.
     * <p>
     * By default, it loads the next page from the server.
     */
    public void onListEnd() {
        // Subclasses can override this to change or stop paging.
        loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter and collection are built before the view so onCreateView can attach the adapter,
        // and the listener is registered so results reach serverRequestSuccess.
        adapter = createAdapter();
        transactions = createCollection();
        transactions.addServerRequestListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paid_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);


        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 5, 10 visible, 15 total gives 15 == 15, so a page is
                // requested and 15 is remembered. Later scroll events with the same numbers are
                // ignored until the total grows. An empty list gives 0 == 0 but also equals the
                // stored 0, so it requests nothing.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount
                        && lastRequestedPosition != lastItem) {
                    lastRequestedPosition = lastItem;
                    onListEnd();
                }
                // Pull to refresh is only enabled while the list is scrolled to the top

                View firstVisibleView = listView.getWrappedList().getChildAt(0);
                // The first child's top is 0 only when it is not scrolled partly out of view.
                int top = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();

                // With no children the previous enabled state is kept.
                if (listView.getChildAt(0) != null) {
                    setRefreshEnabled((listView.getFirstVisiblePosition() == 0 && top == 0));
                }
            }
        });
        // The cast holds because createAdapter returns a TransactionAdapter, which implements
        // StickyListHeadersAdapter.
        listView.setAdapter((StickyListHeadersAdapter) adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent i = new Intent(getContext(), TransactionDetailsActivity.class);
                // The position indexes transactionList directly, so the list must not change
                // between layout and the tap; PaymentTransaction must be Parcelable or
                // Serializable for putExtra.
                i.putExtra(TRANSACTION_EXTRA, transactionList.get(position));
                startActivity(i);
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A page that is resumed but not shown does not load; setUserVisibleHint calls onResume
        // again once the page becomes visible.
        if (!getUserVisibleHint()) {
            return;
        }
        lastRequestedPosition = 0;
        // Each visible resume reloads the first page from scratch.
        transactions.getFirstPageFull(this);
    }

    @Override
    public void requestGotUnexpectedResponse(String responseContent) {
        // Progress is hidden before the unexpected response is shown.
        hideProgress();

        showUnexpectedResponse(responseContent);
    }

    @Override
    public void serverRequestSuccess(Resource resource) {

        super.serverRequestSuccess(resource);
        // The resource is the collection registered in onCreate, so the unchecked cast matches its
        // type.
        PaginatedResourceCollection<PaymentTransaction> collection =
                (PaginatedResourceCollection<PaymentTransaction>) resource;

        // Clearing and then adding replaces the contents, so the list shows only what the
        // collection currently holds.
        transactionList.clear();

        transactionList.addAll(collection.getResources());
        // Sorting by team puts equal teams next to each other, which getHeaderId relies on to give
        // them one header.
        Collections.sort(transactionList, new Comparator<PaymentTransaction>() {
            @Override
            public int compare(PaymentTransaction transaction1, PaymentTransaction transaction2) {
                return transaction1.getTeam().compareTo(transaction2.getTeam());
            }
        });

        // Must run after the list changes, because the adapter reads transactionList directly.
        adapter.notifyDataSetChanged();
        hideProgress();

        if (transactionList.isEmpty()) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
        // Hides the activity-wide loading indicator in addition to this fragment's progress.
        LoadingIndicator.hide(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads when the page becomes visible after it was already resumed, the case the check in
        // onResume skipped.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Row views looked up once and stored as the tag, so recycled rows skip findViewById.
     */
    private class ItemViewHolder {
        TextView dayView;
        TextView monthView;
        TextView titleView;
        TextView statusView;
        TextView paidView;
        TextView subscribedView;
        TextView totalView;

    }

    /**
     * Header view cached as the tag for recycled headers.
     */
    private class ItemHeaderHolder {
        TextView teamNameView;
    }

    /**
     * Passing transactionList to ArrayAdapter makes the adapter and the fragment share one list.
     */
    protected class TransactionAdapter extends ArrayAdapter<PaymentTransaction> implements StickyListHeadersAdapter {

        public TransactionAdapter(Context context, int resource) {
            super(context, resource, transactionList);
        }

        @Override
        public PaymentTransaction getItem(int position) {
            return transactionList.get(position);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The header is built from the row at this position; rows with the same header id show
            // the same team.
            PaymentTransaction transaction = transactionList.get(position);
            ItemHeaderHolder holder;
            if (convertView == null) {
                holder = new ItemHeaderHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.payer_item_header_view, parent,
                        false);
                holder.teamNameView = (TypefaceTextView) convertView.findViewById(R.id.teamName);
                convertView.setTag(holder);
            } else {
                holder = (ItemHeaderHolder) convertView.getTag();
            }
            // An empty team name is shown as "-" so the header is never blank.
            if(transaction.getTeam().equals("")){
                holder.teamNameView.setText("-");
            }else{
                holder.teamNameView.setText(transaction.getTeam());
            }

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            String teamName = transactionList.get(position).getTeam();

            // The header id is the position of the first row of this team's run in the sorted
            // list. Example: teams "A", "A", "B" give 0, 0, 2.
            // Rows with equal ids share a header.
            long headerId = position;

            // Walks back while the previous row has the same team, so the last row of a run of n
            // rows takes n-1 steps.
            while (headerId > 0 && transactionList.get((int) headerId - 1).getTeam().equals(teamName)) {
                headerId--;
            }

            return headerId;
        }

        @Override
        public int getCount() {
            return transactionList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaymentTransaction transaction = transactionList.get(position);
            ItemViewHolder holder;

            // A new row is inflated and its views cached only when no recycled view is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.transaction_item, parent,
                        false);
                holder = new ItemViewHolder();

                holder.dayView = (TypefaceTextView) convertView.findViewById(R.id.calendarBtn1);
                holder.monthView = (TypefaceTextView) convertView.findViewById(R.id.calendarBtn2);
                holder.titleView = (TypefaceTextView) convertView.findViewById(R.id.paymentTitle);
                holder.statusView = (TypefaceTextView) convertView.findViewById(R.id.statusTxt);
                holder.paidView = (TypefaceTextView) convertView.findViewById(R.id.paidTxt);
                holder.subscribedView = (TypefaceTextView) convertView.findViewById(R.id.subscribedTxt);
                holder.totalView = (TypefaceTextView) convertView.findViewById(R.id.totalAmmount);

                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Rows are recycled, so the subscription line is hidden first and shown again only by
            // the pending subscription branch.
            holder.subscribedView.setVisibility(View.GONE);

            // The first paid-at entry is parsed twice. dayView gets the short English month name
            // and monthView gets the day of the month; with no entries, both keep their earlier
            // text.
            if (transaction.getPaidAt() != null && transaction.getPaidAt().length>0) {
                holder.dayView.setText(String.valueOf(DateTimeUtils.parseLongDateToCalendar(transaction.getPaidAt()[0]).getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH)));
                holder.monthView.setText(String.valueOf(DateTimeUtils.parseLongDateToCalendar(transaction.getPaidAt()[0]).get(Calendar.DATE)));
            }
            holder.titleView.setText(transaction.getTitle());
            // Example: a total of 12.5 becomes the currency symbol followed by "12.50";
            // String.format uses the default locale, so the separator can be a comma.
            holder.totalView.setText(transaction.getCurrency_symbol() + String.format("%.2f", transaction.getTotal()));

            // mutate() stops the color changes below from reaching other views that share this
            // background's state.
            LayerDrawable statusBG = (LayerDrawable) holder.statusView.getBackground().mutate();
            GradientDrawable gradientDrawable1 = (GradientDrawable) statusBG.findDrawableByLayerId(R.id.shape1);

            // Both lookups return the shape1 layer. It is first made transparent and then colored
            // by the matching status branch, so unknown statuses leave it transparent.
            GradientDrawable gradientDrawable2 = (GradientDrawable) statusBG.findDrawableByLayerId(R.id.shape1);
            gradientDrawable2.setColor(getResources().getColor(android.R.color.transparent));


            // Status values are compared exactly, including case and the space in "paid offline".
            if (transaction.getStatus().equals("paid")) {
                holder.statusView.setText(paidIcon + " " + getString(R.string.paid).toUpperCase());
                holder.statusView.setTextColor(getResources().getColor(R.color.mantis_approx));
                // Shows the paid label followed by the first paid-at string as it was received.
                holder.paidView.setText(getString(R.string.paid_label) + transaction.getPaidAt()[0]);
                gradientDrawable1.setColor(getResources().getColor(R.color.mantis_approx));
            } else if(transaction.getStatus().equals("paid offline")){
                holder.statusView.setText(paidIcon + " " + getString(R.string.paid_offline).toUpperCase());
                holder.statusView.setTextColor(getResources().getColor(R.color.mantis_approx));
                holder.paidView.setText(getString(R.string.paid_label) + transaction.getPaidAt()[0]);
                gradientDrawable1.setColor(getResources().getColor(R.color.mantis_approx));
            }else if (transaction.getStatus().equals("pending")) {
                // Example: 12 payments with 9 remaining and an interval amount of 25 gives "3/12",
                // then the complete_at text, the currency symbol, "25.00" and "/mo".
                if(transaction.isAllowsSubscriptionPayment()){
                    holder.subscribedView.setVisibility(View.VISIBLE);
                    holder.subscribedView.setText(String.valueOf(transaction.getNumSubscriptionPayments().longValue() - transaction.getSubscriptionIntervalRemaining().longValue()) + "/" + String.valueOf(transaction.getNumSubscriptionPayments() + getString(R.string.complete_at) + transaction.getCurrency_symbol() + String.format("%.2f", transaction.getSubscriptionIntervalAmount()) + "/mo"));
                    holder.statusView.setText(subscribedIcon + " " + getString(R.string.subscribed).toUpperCase());
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.piction_blue_approx));
                    gradientDrawable1.setColor(ContextCompat.getColor(getContext(), R.color.piction_blue_approx));
                }else{
                    holder.statusView.setText(pendingIcon + " " + getString(R.string.pending).toUpperCase());
                    holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.california_approx));
                    gradientDrawable1.setColor(ContextCompat.getColor(getContext(), R.color.california_approx));
                }


                // Without any paid-at entries the text is cleared, so a recycled row shows no
                // earlier date.
                if(transaction.getPaidAt() != null && transaction.getPaidAt().length > 0){
                    holder.paidView.setText(getString(R.string.paid_label) + transaction.getPaidAt()[0]);
                } else {
                    holder.paidView.setText("");
                }

                // Example: three paid-at entries show the first date followed by " + 2" and the
                // more_label text.
                if (transaction.getPaidAt() != null && transaction.getPaidAt().length > 1) {
                    holder.paidView.setText(holder.paidView.getText() + " + " + String.valueOf(transaction.getPaidAt().length - 1) + getString(R.string.more_label));

                }



            }
            return convertView;
        }
    }
}
