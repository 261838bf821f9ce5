/*
 * Shows a paged list of payment transactions grouped under sticky team headers, and opens a detail
 * screen for the tapped row. onCreate builds the adapter and the paginated collection through
 * overridable factory methods, then registers the fragment as the collection's request listener.
 * The first page is requested once the fragment is both resumed and visible to the user; later
 * pages are requested when the list is scrolled to its end. Each successful response replaces the
 * shared resources list that backs the adapter, then shows either the list or the empty state.
 * preLast, used by the scroll listener, onResume and two error callbacks, stops the same end
 * position from requesting pages again and again.
 */
package net.quaralio.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.TransactionDetailsActivity;
import net.quaralio.android.app.models.PaymentTransaction;
import net.quaralio.android.app.models.PaymentTransactionCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.utils.EventViewHelper;
import net.quaralio.android.app.utils.RateApp;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.Resource;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PaidFragment extends BaseFragment implements Resource.ServerRequestListener {

    /**
     * Intent extra key under which the tapped PaymentTransaction is passed to
     * TransactionDetailsActivity.
     */
    public static String TRANACTION = "Transaction";

    private StickyListHeadersListView listView;
    /**
     * Item count at which the last page request was triggered. It is reset to 0 on resume,
     * connection error and timeout, so that the same list end can trigger a request again.
     */
    private int preLast;

    private View view;
    private ArrayAdapter<PaymentTransaction> adapter;
    protected PaginatedResourceCollection<PaymentTransaction> resourceCollection;
    /**
     * Backing list shared with PaymentTransactionAdapter, which is handed this same instance and
     * reads it directly. It must be updated in place (clear/addAll), not reassigned, or the
     * adapter would keep showing the old list.
     */
    protected ArrayList<PaymentTransaction> resources = new ArrayList<PaymentTransaction>();

    /**
     * Icon glyph strings that are put in front of the status label text in getView.
     */
    private String okIcon = "\uf00c";
    private String clockSymbol = "\uf017";
    private String refreshIcon = "\uf021";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built before the view exists, so it only depends on resources and the
        // activity. The listener is registered after the collection is created so that every
        // request outcome comes back to this fragment.
        adapter = buildAdapter();
        resourceCollection = buildResourceCollection();
        resourceCollection.addServerRequestListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.paid_fragment_layout, container, false);

        listView = (StickyListHeadersListView) view.findViewById(R.id.listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Fires a request only when the last item is visible and the total differs from the
            // one that last fired. For example, first=10, visible=5, total=15 sets preLast to 15
            // and loads more; later scroll events with total 15 do nothing until the list grows,
            // for example to 30.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // if last item is visible then trigger the execute
                if (firstVisibleItem + visibleItemCount == totalItemCount && preLast != firstVisibleItem + visibleItemCount) {

                    Log.d("Last", "Last");

                    preLast = firstVisibleItem + visibleItemCount;
                    showMoreEvents();
                }
            }
        });

        // The adapter comes from buildAdapter, so any override must also implement
        // StickyListHeadersAdapter or this cast fails.
        listView.setAdapter((StickyListHeadersAdapter) adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
                // The position indexes resources directly, which matches the adapter because
                // getItem and getCount read the same list.
                intent.putExtra(TRANACTION, resources.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the fragment is visible. setUserVisibleHint calls back into this method
        // when visibility arrives after resume, so the first page is fetched at whichever of the
        // two events comes later.
        if (getUserVisibleHint()) {
            preLast = 0;
            // A new first-page load starts over, so preLast is cleared to let the end-of-list
            // trigger fire again for the fresh data.
            resourceCollection.getFirstPageFull(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only calls onResume when already resumed. Before that point, the real onResume call will
        // do the load itself.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /*
        Default implementation
         */
    protected PaymentTransactionAdapter buildAdapter() {
        // Called from onCreate, so subclasses can swap in their own adapter. It must return a
        // StickyListHeadersAdapter to survive the cast in onCreateView.
        return new PaymentTransactionAdapter(getActivity(), R.layout.transaction_item);
    }

    /**
     * Called from onCreate. Subclasses override it to fetch a different paginated source.
     */
    protected PaginatedResourceCollection<PaymentTransaction> buildResourceCollection() {
        return new PaymentTransactionCollection();
    }

    public void serverRequestSuccess(Resource returnedResource) {
        Log.d(getClass().getName(), "Calling serverRequestSuccess");

        /** We know is a paginated resource collection, but can not do it more specific here
         *  due to the argument signature in the interface (ServerRequestListener), not a big deal
         */

        PaginatedResourceCollection<PaymentTransaction> resourceCollection = (PaginatedResourceCollection<PaymentTransaction>) returnedResource;
        // Replaces the whole list with the collection's current contents rather than appending.
        // This relies on the collection holding every page loaded so far.
        resources.clear();
        resources.addAll(resourceCollection.getResources());
        adapter.notifyDataSetChanged();

        hideProgress();
        // Switches the layout between the list and the empty-state view, depending on whether any
        // transactions came back.
        if (resources.isEmpty()) {
            onResourceListEmpty();
        } else {
            onResourceListHasData();
        }

        // Runs after every successful load.
        RateApp.showRateDialogIfNeeded(getActivity());
    }

    protected void onResourceListEmpty() {
        listView.setVisibility(View.GONE);
        view.findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
    }

    protected void onResourceListHasData() {
        view.findViewById(R.id.emptystate).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Each request shows the progress dialog here, and every outcome callback below hides it
     * again.
     */
    public void serverRequestStarting() {
        showProgressDialog();
    }

    public void serverRequestConnectionErrorOccured() {
        Log.d(getClass().getName(), "Calling serverRequestConnectionErrorOccured");
        // Connection and timeout failures reset preLast so that scrolling to the end can retry the
        // page. API errors and unexpected responses leave it unchanged.
        preLast = 0;
        hideProgress();
        showConnectionError();
    }

    public void serverRequestAPIErrorOccured(int errorCode, String errorMessage) {
        Log.d(getClass().getName(), "Calling serverRequestAPIErrorOccured");
        hideProgress();
        showError(errorCode, errorMessage);
    }

    public void serverRequestTimeoutErrorOccured() {
        preLast = 0;
        hideProgress();
        showTimeoutError();
    }

    public void requestGotUnexpectedResponse(String errorMessage) {
        hideProgress();
        showUnexpectedResponse(errorMessage);
    }

    /**
     * Asks the collection for the next page. The result arrives through serverRequestSuccess,
     * which redraws the full list.
     */
    public void loadNextPage() {
        Log.d(getClass().getName(), "Calling loadNexPage()");
        resourceCollection.getNextPage(this);

    }

    public void showMoreEvents() {
        Log.d(getClass().getName(), "Calling showMoreEvents");
        loadNextPage();
    }


    /*
        View helper
     */

    private class ViewHolder {
        /**
         * Caches a row's child views in the row's tag so findViewById runs only when a row is
         * first inflated.
         */
        public TypefaceTextView calendarBtn1;
        public TypefaceTextView calendarBtn2;
        public TypefaceTextView paymentTitle;
        public TypefaceTextView statusTxt;
        public TypefaceTextView totalAmmount;
        public TypefaceTextView paidTxt;
        public TypefaceTextView subscribedTxt;
    }

    /**
     * Caches the team name view of a sticky header view.
     */
    private class HeaderViewHolder {
        public TypefaceTextView teamName;
    }

    protected class PaymentTransactionAdapter extends ArrayAdapter<PaymentTransaction> implements StickyListHeadersAdapter {

        public PaymentTransactionAdapter(Context context, int textViewResourceId) {
            // Passes the fragment's resources list as the adapter's backing list; getCount and
            // getItem also read that list.
            super(context, textViewResourceId, resources);
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public PaymentTransaction getItem(int position) {
            return resources.get(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            PaymentTransaction p = resources.get(position);

            ViewHolder holder = null;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.transaction_item, parent, false);
                holder = new ViewHolder();
                holder.calendarBtn1 = (TypefaceTextView) v.findViewById(R.id.calendarBtn1);
                holder.calendarBtn2 = (TypefaceTextView) v.findViewById(R.id.calendarBtn2);
                holder.paymentTitle = (TypefaceTextView) v.findViewById(R.id.paymentTitle);
                holder.statusTxt = (TypefaceTextView) v.findViewById(R.id.statusTxt);
                holder.paidTxt = (TypefaceTextView) v.findViewById(R.id.paidTxt);
                holder.subscribedTxt = (TypefaceTextView) v.findViewById(R.id.subscribedTxt);
                holder.totalAmmount = (TypefaceTextView) v.findViewById(R.id.totalAmmount);
                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();

            // Recycled rows may come from a pending or subscribed row, so the subscription line is
            // hidden first and only shown again by those branches.
            holder.subscribedTxt.setVisibility(View.GONE);

            // The month abbreviation and day of month both come from the first paidAt entry, so
            // paidAt must have at least one element.
            holder.calendarBtn1.setText(EventViewHelper.parseTransactionTime(p.getPaidAt()[0]).getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH) + "");
            holder.calendarBtn2.setText(EventViewHelper.parseTransactionTime(p.getPaidAt()[0]).get(Calendar.DAY_OF_MONTH) + "");
            holder.paymentTitle.setText(p.getTitle());
            // The total is shown with two decimals after the currency symbol, for example a symbol
            // plus 12.5 gives the symbol followed by "12.50".
            holder.totalAmmount.setText(p.getCurrency_symbol() + String.format("%.2f", p.getTotal()));
            // mutate() gives this row its own copy of the background, so the color changes below
            // do not spread to other rows that share the drawable.
            LayerDrawable drawable = (LayerDrawable) holder.statusTxt.getBackground().mutate();
            GradientDrawable shape = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape1);
            GradientDrawable shape1 = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape1);
            shape1.setColor(getResources().getColor(android.R.color.transparent));


            // Handles four status values ("paid", "paid offline", "pending", "subscribed"), each
            // setting its own icon, label, text color and badge color.
            if (p.getStatus().equals("paid")){
                holder.statusTxt.setText(okIcon + " " + getString(R.string.paid).toUpperCase());
                holder.statusTxt.setTextColor(getResources().getColor(R.color.accept));
                holder.paidTxt.setText(getString(R.string.paid_label) + p.getPaidAt()[0]);
                shape.setColor(getResources().getColor(R.color.accept));
            } else if (p.getStatus().equals("paid offline")){
                holder.statusTxt.setText(okIcon + " " + getString(R.string.paid_offline).toUpperCase());
                holder.statusTxt.setTextColor(getResources().getColor(R.color.accept));
                holder.paidTxt.setText(getString(R.string.paid_label) + p.getPaidAt()[0]);
                shape.setColor(getResources().getColor(R.color.accept));
            } else if (p.getStatus().equals("pending")){
                holder.statusTxt.setText(clockSymbol + " " + getString(R.string.pending).toUpperCase());
                holder.statusTxt.setTextColor(getResources().getColor(R.color.payer_pending_color));
                shape.setColor(getResources().getColor(R.color.payer_pending_color));
                holder.subscribedTxt.setVisibility(View.VISIBLE);
                // Builds the subscription progress text: payments made over total, then the
                // complete_at text, currency symbol, interval amount and "/mo". For example, 12
                // payments with 4 remaining and an amount of 25 gives "8/12", then complete_at and
                // the symbol, then "25.00/mo".
                holder.subscribedTxt.setText(String.valueOf(p.getNumSubscriptionPayments().longValue() - p.getSubscriptionIntervalRemaining().longValue()) + "/" + String.valueOf(p.getNumSubscriptionPayments() + getString(R.string.complete_at) + p.getCurrency_symbol() + String.format("%.2f", p.getSubscriptionIntervalAmount()) + "/mo"));
                holder.paidTxt.setText(getString(R.string.paid_label) + p.getPaidAt()[0]);
                // With several payment dates, the first one is shown and the rest are counted. For
                // example, three paidAt entries append " + 2" followed by more_label.
                if (p.getPaidAt().length > 1)
                    holder.paidTxt.setText(holder.paidTxt.getText() + " + " + String.valueOf(p.getPaidAt().length - 1) + getString(R.string.more_label));
            } else if (p.getStatus().equals("subscribed")){
                holder.subscribedTxt.setVisibility(View.VISIBLE);
                holder.subscribedTxt.setText(String.valueOf(p.getNumSubscriptionPayments().longValue() - p.getSubscriptionIntervalRemaining().longValue()) + "/" + String.valueOf(p.getNumSubscriptionPayments() + getString(R.string.complete_at) + p.getCurrency_symbol() + String.format("%.2f", p.getSubscriptionIntervalAmount()) + "/mo"));
                holder.paidTxt.setText(getString(R.string.paid_label) + p.getPaidAt()[0]);
                holder.statusTxt.setText(refreshIcon + " " + getString(R.string.subscribed).toUpperCase());
                holder.statusTxt.setTextColor(getResources().getColor(R.color.actionbaractive));
                shape.setColor(getResources().getColor(R.color.actionbaractive));
            }

            return v;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;

            PaymentTransaction p = resources.get(position);
            if (convertView == null) {
                holder = new HeaderViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.payer_item_header_view, parent, false);
                holder.teamName = (TypefaceTextView) convertView.findViewById(R.id.teamName);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // transactions without a team get a placeholder header
            if (p.getTeam().equals("")) holder.teamName.setText("-");
            else holder.teamName.setText(p.getTeam());

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Adjacent rows with the same id share one header. Each non-empty team gets an id
            // derived from its name, so different teams get separate headers.
            if (resources.get(position).getTeam().equals("")) {
                return 1;
            }
            return resources.get(position).getTeam().hashCode();
        }
    }


}
