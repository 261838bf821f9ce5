/*
 * Shows the signed-in member's payment transactions as a list grouped under sticky team headers,
 * loaded page by page from a paginated transaction collection. onCreate builds the action bar,
 * adapter and collection, registers this activity as the collection's request listener and asks
 * for the first page. Scrolling to the bottom asks for the next page. Each successful response
 * replaces the shared transactions list, sorts it by team and then by next payment date, and
 * refreshes the adapter. The adapter reads that same list, so headers, rows and item clicks all
 * index one ordered list.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.util.AnalyticsTracker;
import app.util.DateTimeUtils;
import app.util.DateUtils;
import app.util.LoadingIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.models.PaymentTransaction;
import net.quaralio.android.app.models.PaymentTransactionCollection;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.Resource;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyPaymentsHistoryActivity extends BaseActivity implements Resource.ServerRequestListener
{
    /**
     * Intent extra key under which the tapped transaction is passed to TransactionDetailsActivity.
     */
    public static String TRANSACTION_EXTRA = "Transaction";

    protected PaginatedResourceCollection<PaymentTransaction> collection;
    /**
     * This list instance is handed to the ArrayAdapter constructor, so it must be changed in place
     * (clear/addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    protected ArrayList<PaymentTransaction> transactions = new ArrayList<>();
    private ArrayAdapter<PaymentTransaction> adapter;
    /**
     * Item count at which the last next-page request was made, so reaching the same list end again
     * does not request a second time.
     */
    private int lastRequestedPosition;
    private StickyListHeadersListView listView;
    /**
     * Icon glyph strings put in front of the uppercase status label in each row.
     */
    private String paidIcon = "\uf00c";
    private String pendingIcon = "\uf017";
    private String subscribedIcon = "\uf021";

    /**
     * The response arrives through serverRequestSuccess, because this activity is registered as
     * the collection's listener in onCreate.
     */
    public void fetchNextPage()
    {
        collection.getNextPage(this);
    }

    /**
     * Swaps the list for the empty-state view; hideEmptyState below does the reverse.
     */
    protected void showEmptyState()
    {
        listView.setVisibility(View.GONE);
        findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
    }
    protected void hideEmptyState()
    {
        findViewById(R.id.emptystate).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    public void onListEnd()
    {
        fetchNextPage();
    }

    @Override
    public void refreshData()
    {
        // Reloads from the first page; the result goes through serverRequestSuccess like any other
        // page.
        collection.getFirstPageFull(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_fragment_layout);

        AnalyticsTracker.logScreenView("Members Payment History", this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View v = inflater.inflate(R.layout.custom_teams_action_bar_layout,null);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        // Custom action bar view fills the width and sits vertically centred, aligned right.
        androidx.appcompat.app.ActionBar.LayoutParams p = new androidx.appcompat.app.ActionBar.LayoutParams(androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT, androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        actionBar.setDisplayShowCustomEnabled(true);
        ImageView teamQuaralioImageView = (ImageView) v.findViewById(R.id.logo);
        teamQuaralioImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.payments_logo));
        actionBar.setCustomView(v, p);

        // The adapter is created before the list view exists; it is attached further down, once
        // the scroll listener is set.
        adapter = createAdapter();
        collection = createCollection();
        // Registering before the first getFirstPageFull call ensures that response is delivered to
        // serverRequestSuccess.
        collection.addServerRequestListener(this);
        listView = (StickyListHeadersListView)findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last item. Example: 5 + 10 == 15 requests
				// once and stores 15; later scroll events at 15 are ignored until a page grows the
				// list.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (lastRequestedPosition != firstVisibleItem + visibleItemCount) {
						lastRequestedPosition = firstVisibleItem + visibleItemCount;
						onListEnd();
					}
				}
                // Enable disable Swipe refresh based on scroll position.
                ViewGroup gridViewWrapper = listView.getWrappedList();
                // Swipe-to-refresh is enabled only when the first row is at position 0 and its top
                // edge is at 0, so a pull gesture in mid-list scrolls instead of refreshing.
                View v = gridViewWrapper.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                if (listView.getChildAt(0) != null) {
                    setSwipeRefreshEnabled(listView.getFirstVisiblePosition() == 0 && top == 0);
                }
			}
        });

        // The adapter must implement StickyListHeadersAdapter for this cast to succeed.
        listView.setAdapter((StickyListHeadersAdapter) adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyPaymentsHistoryActivity.this, TransactionDetailsActivity.class);
                // Position i indexes the same sorted list the adapter draws from, so the tapped
                // row and the sent transaction match.
                intent.putExtra(MyPaymentsHistoryActivity.TRANSACTION_EXTRA, transactions.get(i));
                startActivity(intent);
            }
        });
        collection.getFirstPageFull(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void serverRequestSuccess(Resource resource)
    {
        super.serverRequestSuccess(resource);
        // The listener only receives the collection registered in onCreate, so this cast matches.
        PaginatedResourceCollection<PaymentTransaction> resourceCollection = (PaginatedResourceCollection<PaymentTransaction>)resource;
        transactions.clear();
        transactions.addAll(resourceCollection.getResources());

        // Sorting by team first is needed: getHeaderId groups only neighbouring rows with the same
        // team. Rows of one team are then ordered by parsed next payment date.
        Collections.sort(transactions, new Comparator<PaymentTransaction>() {
            @Override
            public int compare(PaymentTransaction o1, PaymentTransaction o2) {
                int status = o1.getTeam().compareTo(o2.getTeam());
                if (status != 0) {
                    return status;
                }

                // Second compare by next payment date.
                Long date1 = DateUtils.parseDate("EEEE, dd MMM, yyyy", o1.getNextPaymentDate()).getTime();
                Long date2 = DateUtils.parseDate("EEEE, dd MMM, yyyy", o2.getNextPaymentDate()).getTime();
                return date1.compareTo(date2);
            }
        });
        // The adapter holds the same list, so this redraws rows and sticky headers from the new
        // order.
        adapter.notifyDataSetChanged();

        hideProgressDialog();
        if (transactions.isEmpty())
            showEmptyState();
        else
            hideEmptyState();
        LoadingIndicator.hide(this);
    }

    /**
     * Protected factories let a subclass supply a different adapter or transaction source.
     */
    protected TransactionAdapter createAdapter() {
        return new TransactionAdapter(this, R.layout.transaction_item);
    }
    protected PaginatedResourceCollection<PaymentTransaction> createCollection()
    {
        return new PaymentTransactionCollection();
    }

    /**
     * Row and header adapter backed by the activity's transactions list.
     */
    protected class TransactionAdapter extends ArrayAdapter<PaymentTransaction> implements StickyListHeadersAdapter
    {
        public TransactionAdapter(Context context, int resourceId)
        {
            super(context, resourceId, transactions);
        }

        @Override
        public PaymentTransaction getItem(int index)
        {
            return transactions.get(index);
        }

        @Override
        public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
            TeamHeaderHolder holder;
            // The header for row i shows that row's team; rows of one team share a header id, so
            // one header covers the group.
            PaymentTransaction season = transactions.get(i);
            if (convertView == null) {
                holder = new TeamHeaderHolder();
                LayoutInflater inflater = (LayoutInflater) MyPaymentsHistoryActivity.this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = inflater.inflate(R.layout.payer_item_header_view, viewGroup, false);
                holder.teamName = (TypefaceTextView) convertView.findViewById(R.id.teamName);
                convertView.setTag(holder);
            } else {
                holder = (TeamHeaderHolder) convertView.getTag();
            }
            // An empty team name is shown as "-".
            if (season.getTeam().equals(""))
                holder.teamName.setText("-");
            else
                holder.teamName.setText(season.getTeam());
            return convertView;
        }

        @Override
        public long getHeaderId(int i)
        {
            // The header id is the position of the first row of the same team. Rows are sorted
            // by team, so every row of one team shares that position.
            String idString = transactions.get(i).getTeam();
            int first = i;
            // Example: teams [A, A, B, B, B] and i = 4 steps back to 2 and stops because row 1 is
            // A, so rows 2–4 all return 2.
            while (first > 0 && idString.equals(transactions.get(first - 1).getTeam())) {
                first--;
            }
            return first;
        }

        //total number of cells
        @Override
        public int getCount() {
            return transactions.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView;
            TransactionViewHolder holder;
            final PaymentTransaction transaction = transactions.get(position);
            // Inflates the row and caches its views in a holder only for new rows; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) MyPaymentsHistoryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.transaction_item, parent, false);
                holder = new TransactionViewHolder();
                holder.dayOfWeek = (TypefaceTextView)rowView.findViewById(R.id.calendarBtn1);
                holder.dayOfMonth = (TypefaceTextView)rowView.findViewById(R.id.calendarBtn2);
                holder.title = (TypefaceTextView)rowView.findViewById(R.id.paymentTitle);
                holder.statusText = (TypefaceTextView)rowView.findViewById(R.id.statusTxt);
                holder.paidText = (TypefaceTextView)rowView.findViewById(R.id.paidTxt);
                holder.subscribedText = (TypefaceTextView)rowView.findViewById(R.id.subscribedTxt);
                holder.totalText = (TypefaceTextView)rowView.findViewById(R.id.totalAmmount);
                rowView.setTag(holder);
            }
            else
            {
                rowView = convertView;
                holder = (TransactionViewHolder) rowView.getTag();
            }

            //customize the cell
            holder.subscribedText.setVisibility(View.GONE);
            holder.paidText.setText("");
            holder.title.setText(transaction.getTitle());
            holder.totalText.setText(transaction.getCurrency_symbol() + String.format("%.2f", transaction.getTotal()));
            // mutate() gives this row its own copy of the background, so setting the pill colour
            // does not change other rows that share the drawable.
            LayerDrawable statusPill = (LayerDrawable) holder.statusText.getBackground().mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) statusPill.findDrawableByLayerId(R.id.shape1);
            ((GradientDrawable)statusPill.findDrawableByLayerId(R.id.shape1)).setColor(
                    ContextCompat.getColor(MyPaymentsHistoryActivity.this, android.R.color.transparent));

            // The first paid-at date fills the two calendar fields: short English month name on
            // top and day of month below. Without dates both are blanked.
            if(transaction.getPaidAt() != null && transaction.getPaidAt().length > 0) {
                holder.dayOfWeek.setText(String.valueOf(DateTimeUtils.parseLongDateToCalendar(transaction.getPaidAt()[0]).getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH)));
                holder.dayOfMonth.setText(String.valueOf(DateTimeUtils.parseLongDateToCalendar(transaction.getPaidAt()[0]).get(Calendar.DAY_OF_MONTH)));
            } else {
                holder.dayOfWeek.setText("");
                holder.dayOfMonth.setText("");
            }
            switch (transaction.getStatus()) {
                case "paid offline":
                    holder.statusText.setText(paidIcon + " " + getString(R.string.paid_offline).toUpperCase());
                    holder.statusText.setTextColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.mantis_approx));
                    if(transaction.getPaidAt() != null && transaction.getPaidAt().length > 0)
                        holder.paidText.setText(getString(R.string.paid_label) + transaction.getPaidAt()[0]);
                    gradientDrawable.setColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.mantis_approx));
                    break;
                case "paid":
                    holder.statusText.setText(paidIcon + " " + getString(R.string.paid).toUpperCase());
                    holder.statusText.setTextColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.mantis_approx));
                    if(transaction.getPaidAt() != null && transaction.getPaidAt().length > 0)
                        holder.paidText.setText(getString(R.string.paid_label) + transaction.getPaidAt()[0]);
                    gradientDrawable.setColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.mantis_approx));
                    break;
                case "pending":
                    // Both pending branches show subscription progress as paid/total. Example: 6
                    // payments with 2 remaining gives "4/6", then the complete_at text, the
                    // currency symbol, the per-interval amount with two decimals and "/mo".
                    if(transaction.isAllowsSubscriptionPayment()) {
                        holder.subscribedText.setVisibility(View.VISIBLE);
                        holder.statusText.setText(subscribedIcon + " " + getString(R.string.subscribed).toUpperCase());
                        holder.statusText.setTextColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.piction_blue_approx));
                        gradientDrawable.setColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.piction_blue_approx));
                        holder.subscribedText.setText(String.valueOf((transaction.getNumSubscriptionPayments().longValue() - transaction.getSubscriptionIntervalRemaining().longValue())) + "/" +
                                String.valueOf(transaction.getNumSubscriptionPayments() + getString(R.string.complete_at) + transaction.getCurrency_symbol() +
                                        String.format("%.2f", transaction.getSubscriptionIntervalAmount()) + "/mo"));
                    }
                    else {
                        holder.statusText.setText(pendingIcon + " " + getString(R.string.pending).toUpperCase());
                        holder.statusText.setTextColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.california_approx));
                        gradientDrawable.setColor(ContextCompat.getColor(MyPaymentsHistoryActivity.this, R.color.california_approx));
                        holder.subscribedText.setVisibility(View.VISIBLE);
                        holder.subscribedText.setText(String.valueOf((transaction.getNumSubscriptionPayments().longValue() - transaction.getSubscriptionIntervalRemaining().longValue())) + "/" +
                                String.valueOf(transaction.getNumSubscriptionPayments() + getString(R.string.complete_at) + transaction.getCurrency_symbol() +
                                        String.format("%.2f", transaction.getSubscriptionIntervalAmount()) + "/mo"));
                    }
                    if(transaction.getPaidAt() != null && transaction.getPaidAt().length > 0)
                        holder.paidText.setText(getString(R.string.paid_label) + transaction.getPaidAt()[0]);
                    // With more than one paid-at date, appends the count of the rest. Example: 3
                    // dates gives " + 2" followed by the more_label text.
                    if(transaction.getPaidAt() != null && transaction.getPaidAt().length > 1)
                        holder.paidText.setText(holder.paidText.getText() + " + " + String.valueOf(transaction.getPaidAt().length - 1) + getString(R.string.more_label));
                    break;
                // Other status values set no status text or colours here.
                default:
                    break;
            }
            return rowView;
        }
    }
    /**
     * Caches a row's views so getView does not look them up again on recycled rows.
     */
    private class TransactionViewHolder
    {
        TextView title;
        TextView dayOfWeek;
        TextView dayOfMonth;
        TextView statusText;
        TextView paidText;
        TextView subscribedText;
        TextView totalText;
    }
    private class TeamHeaderHolder {
        TextView teamName;
    }
}
