/*
 * Shows a paged list of payment requests for one view type, taken from the "view" argument, and
 * falls back to an empty-state panel when the list comes back empty. Subclasses supply the
 * paginated collection. onCreate registers this fragment as its listener, onResume and
 * setUserVisibleHint reload the first page, and scrolling to the bottom of the list requests the
 * next page. Each successful response refills the shared payments list that the adapter reads.
 * When that list is empty, a second request loads payers to decide which empty state to show. The
 * refreshing flag records whether the running request came from a first-page reload, and that
 * decides whether the refresh spinner appears.
 */
package net.quaralio.android.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import app.util.LoadingIndicator;

import java.io.Serializable;
import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.ManagePayersActivity;
import net.quaralio.android.app.activities.NotifyPayersActivity;
import net.quaralio.android.app.activities.PaymentDetailsActivity;
import net.quaralio.android.app.activities.PaymentFormActivity;
import net.quaralio.android.app.activities.SendEventLinkedPaymentActivity;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Payer;
import net.quaralio.android.app.models.PayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public abstract class AbstractPaymentsFragment extends BaseFragment implements
        Resource.ServerRequestListener {
    /**
     * Backing list for PaymentsAdapter, whose getItem and getCount read it directly;
     * serverRequestSuccess clears and refills it, then calls notifyDataSetChanged.
     */
    protected ArrayList<MAOPayments> payments = new ArrayList<>();
    /**
     * Filled only when the payments list comes back empty; showEmptyState checks its size to mark
     * the add-payers step as done.
     */
    protected ArrayList<Payer> payers = new ArrayList<>();
    /**
     * List footer that is shown while a next page loads and hidden again in serverRequestSuccess.
     */
    protected View progressView;
    protected View rootView;
    private ArrayAdapter<MAOPayments> adapter;
    private ListView listView;
    private String viewType;
    private Bundle arguments;
    /**
     * Scroll end position (first visible plus visible count) at which the last next-page load
     * fired; it stops the scroll listener from requesting again while the list stays at the same
     * end, and it is reset to 0 on first-page reloads.
     */
    private int lastScrollPosition;
    /**
     * True while the running request is a first-page reload rather than paging, so that
     * serverRequestStarting shows the refresh spinner only in that case.
     */
    boolean refreshing;

    protected PaginatedResourceCollection<MAOPayments> paymentsCollection;

    private PaymentsAdapter createAdapter() {
        return new PaymentsAdapter(getActivity(), R.layout.payments_item);
    }

    /**
     * Runs after every response, successful or failed, including responses to the payers request,
     * so the refresh indicator never stays on.
     */
    @Override
    public void onDataRefresh() {
        stopRefreshing();

    }

    /**
     * Restarts from the first page with refreshing set to false, so serverRequestStarting does not
     * start the spinner again; it does nothing while no collection exists.
     */
    @Override
    protected void onRefresh() {
        refreshing = false;
        lastScrollPosition = 0;
        if(null != paymentsCollection){
            paymentsCollection.getFirstPageFull(this);
        }

    }

    /**
     * Inflated without a parent because onCreateView attaches it as the list footer.
     */
    protected View createProgressView() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.progress_dialog, null);
    }

    /**
     * Needs the collection from onCreate. Setting refreshing to true makes the request start show
     * the spinner, and the reset scroll position lets paging fire again on the new list.
     */
    public void reloadFirstPage() {
        this.refreshing = true;
        lastScrollPosition = 0;
        paymentsCollection.getFirstPageFull(this);
    }

    /**
     * The footer stays visible until serverRequestSuccess hides it.
     */
    public void loadNextPage() {
        this.refreshing = false;
        paymentsCollection.getNextPageFull(this);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Users flagged as having payments get the plain "emptystate" panel. Other users get the
     * checklist in maoEmptyState, where the Stripe step is always struck through, the add-payment
     * step opens PaymentFormActivity, and the add-payers step depends on the payers just loaded.
     */
    protected void showEmptyState() {
        if (Session.getCurrentUser().getHasPayments()) {
            rootView.findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
        } else {
            final View emptyState = rootView.findViewById(R.id.maoEmptyState);
            emptyState.setVisibility(View.VISIBLE);

            TypefaceTextView stripeTView = (TypefaceTextView) emptyState.findViewById(R.id.connectStripeTxt);
            stripeTView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            final TypefaceTextView addPayers = (TypefaceTextView) emptyState.findViewById(R.id.addPayersTxt);
            TypefaceTextView addPayments = (TypefaceTextView) emptyState.findViewById(R.id.addPaymentTxt);
            addPayments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent payment = new Intent(getContext(), PaymentFormActivity.class);
                    startActivity(payment);
                }
            });
            // When there is at least one payer, the step is shown as done: struck through,
            // disabled, greyed and given a tick icon, with no click listener.
            if(payers.size() > 0){
                addPayers.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                addPayers.setEnabled(false);
                addPayers.setTextColor(getResources().getColor(R.color.gray_30));
                addPayers.setCompoundDrawablesWithIntrinsicBounds(R.drawable.done_icon_green ,0,0,0);
            } else {
                // With no payers, tapping the step shows the R.id.addPayers view and fades it out.
                addPayers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // R.id.addPayers is a different view from the addPayersTxt item that was
                        // tapped.
                        final TypefaceTextView addPayers = (TypefaceTextView) emptyState.findViewById(R.id.addPayers);
                        addPayers.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fade_out);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Set to GONE when the animation ends so the view stays hidden
                                // once the fade finishes.
                                addPayers.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        addPayers.startAnimation(anim);
                    }
                });
            }
        }
    }

    /**
     * Hides both panels because showEmptyState may have shown either one.
     */
    protected void hideEmptyState() {
        final View emptyState = rootView.findViewById(R.id.emptystate);
        final View emptyStateMAO = rootView.findViewById(R.id.maoEmptyState);
        emptyState.setVisibility(View.GONE);
        emptyStateMAO.setVisibility(View.GONE);
    }

    /**
     * Called once, in onCreate; the returned collection drives every page load for this tab.
     */
    protected abstract PaginatedResourceCollection<MAOPayments> createCollection();

    /**
     * The order matters: the adapter and collection must exist before the listener is added. The
     * fragment must be created with arguments that hold "view", because getView calls equals on
     * viewType.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.adapter = createAdapter();
        paymentsCollection = createCollection();
        paymentsCollection.addServerRequestListener(this);
        setHasOptionsMenu(true);
        arguments = getArguments();
        viewType = arguments.getString("view");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        rootView = inflater.inflate(R.layout.payments_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // Makes the first request after the view is created show the refresh spinner.
        refreshing = true;
        progressView = createProgressView();
        progressView.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.addFooterView(progressView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Loads the next page once the end of the list becomes visible
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrollPosition = firstVisibleItem + visibleItemCount;
                // Example with 10 rows and the footer, so totalItemCount is 11: first visible 5
                // plus 6 visible gives 11, which equals the total, is above 3 and differs from the
                // last position, so a page loads. After that page arrives the total grows, so the
                // next end position is different. The "> 3" check keeps very short lists from
                // paging.
                if (scrollPosition == totalItemCount && totalItemCount > 3 && lastScrollPosition != scrollPosition) {
                    lastScrollPosition = scrollPosition;
                    loadNextPage();
                }
            }
        });

        return rootView;
    }




    /**
     * Detaches every listener from the collection, so responses that arrive after the pause no
     * longer reach this fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (paymentsCollection != null) {
            paymentsCollection.removeAllServerRequestListeners();
        }
    }

    /**
     * Only the tab visible to the user reloads. A hidden tab reloads later, when
     * setUserVisibleHint calls onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!getUserVisibleHint()) {
            return;
        }
        setupActionBar(true);
        reloadFirstPage();
    }

    /**
     * The cast relies on only the collection registered in onCreate using this listener; the
     * payers request below has its own anonymous listener.
     */
    @Override
    public void serverRequestSuccess(Resource resource) {
        super.serverRequestSuccess(resource);
        PaginatedResourceCollection<MAOPayments> collection = (PaginatedResourceCollection<MAOPayments>) resource;

        progressView.setVisibility(View.GONE);
        payments.clear();
        payments.addAll(collection.getResources());
        adapter.notifyDataSetChanged();
        onDataRefresh();

        // An empty page triggers a payers request, and its result decides how showEmptyState
        // renders.
        if (payments.isEmpty()) {
            final RequestManager requestManager = RequestManager.getInstance();
            // The GET route for PayersCollection is deleted and re-added to point at the first
            // payments page for this tab's view type before the collection is created and fetched.
            requestManager.deleteRoute(PayersCollection.class, IHttpRequestType.GET);
            requestManager.addRoute(PayersCollection.class, "/payments?page=1&view=" + this.viewType, IHttpRequestType.GET);
            final PayersCollection payersCollection = new PayersCollection(Session.getCurrentSession().getUserId());
            // Every outcome calls onDataRefresh to stop the spinner; errors are passed to the
            // fragment's own error display.
            payersCollection.addServerRequestListener(new Resource.ServerRequestListener() {
                @Override
                public void requestGotUnexpectedResponse(String message) {
                    onDataRefresh();
                    AbstractPaymentsFragment.this.requestGotUnexpectedResponse(message);
                }

                @Override
                public void serverRequestAPIErrorOccured(int responseCode, String message) {
                    onDataRefresh();
                    showError(responseCode, message);
                }

                @Override
                public void serverRequestConnectionErrorOccured() {
                    onDataRefresh();
                    showConnectionError();
                }

                @Override
                public void serverRequestStarting() {
                    // The same rule as in the subclasses: the spinner starts only during a
                    // first-page reload.
                    if (refreshing) {
                        startRefreshing();
                    }
                }

                @Override
                public void serverRequestSuccess(Resource resource) {
                    // The payers are replaced before showEmptyState reads their count.
                    payers.clear();
                    payers.addAll(payersCollection.getResources());
                    onDataRefresh();
                    showEmptyState();
                }

                @Override
                public void serverRequestTimeoutErrorOccured() {
                    onDataRefresh();
                    showTimeoutError();
                }
            });
            payersCollection.getFull();

        } else {
            hideEmptyState();
        }
        // Hidden as soon as the payments arrive, even while the payers request may still be
        // running.
        LoadingIndicator.hide(getActivity());
    }

    /**
     * Tab selection path: a tab that becomes visible while already resumed reruns onResume, which
     * reloads its first page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Hands the payments list to ArrayAdapter and also overrides getItem and getCount to read that
     * same list.
     */
    protected class PaymentsAdapter extends ArrayAdapter<MAOPayments> {
        public PaymentsAdapter(Context context, int layoutResource) {
            super(context, layoutResource, payments);
        }

        @Override
        public MAOPayments getItem(int i) {
            return payments.get(i);
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        /**
         * Rows are recycled, so every branch below sets visibility both ways; otherwise a reused
         * row would keep state from another payment.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final MAOPayments payment = payments.get(position);
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.payments_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.teamLayout = (RelativeLayout) convertView.findViewById(R.id.paymentsTeamLayout);
                viewHolder.rateLayout = (RelativeLayout) convertView.findViewById(R.id.paymentsRateLayout);
                viewHolder.statitstictsLayout = (LinearLayout) convertView.findViewById(R.id.statistics);
                viewHolder.statusTxt = (TypefaceTextView) convertView.findViewById(R.id.statusTxt);
                viewHolder.statusTxtArchived = (TypefaceTextView) convertView.findViewById(R.id.statusTxtArchived);
                viewHolder.statusTxtPaid = (TypefaceTextView) convertView.findViewById(R.id.statusTxtPaid);
                viewHolder.calendarBtn1 = (TypefaceTextView) convertView.findViewById(R.id.calendarBtn1);
                viewHolder.calendarBtn2 = (TypefaceTextView) convertView.findViewById(R.id.calendarBtn2);
                viewHolder.paymentTitle = (TypefaceTextView) convertView.findViewById(R.id.paymentTitle);
                viewHolder.teamTitle = (TypefaceTextView) convertView.findViewById(R.id.paymentsTeam);
                viewHolder.rateTitle = (TypefaceTextView) convertView.findViewById(R.id.paymentsRate);
                viewHolder.amountTitle = (TypefaceTextView) convertView.findViewById(R.id.paymentsAmountTxt);
                // Read from the layout on first inflate so that a single-rate row can restore the
                // label after a recycled multi-rate row changed it.
                viewHolder.amountTitleDefault = viewHolder.amountTitle.getText();
                viewHolder.amountTitle1 = (TypefaceTextView) convertView.findViewById(R.id.paymentsAmountTxt1);
                viewHolder.amountTitle2 = (TypefaceTextView) convertView.findViewById(R.id.paymentsAmountTxt2);
                viewHolder.adminPanel = (TypefaceTextView) convertView.findViewById(R.id.paymentsCollected);
                viewHolder.totalPayers = (TypefaceTextView) convertView.findViewById(R.id.totalPayers);
                viewHolder.successPayers = (TypefaceTextView) convertView.findViewById(R.id.succesedPayers);
                viewHolder.subscribedPayers = (TypefaceTextView) convertView.findViewById(R.id.subscribedPayers);
                viewHolder.pendingPayers = (TypefaceTextView) convertView.findViewById(R.id.pendingPayers);
                viewHolder.failedPayers = (TypefaceTextView) convertView.findViewById(R.id.failedPayers);
                viewHolder.notifyMessage = (TypefaceTextView) convertView.findViewById(R.id.notifyPayers);
                viewHolder.progressBar = (SeekBar) convertView.findViewById(R.id.seekBar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only "active", "paid" and "archived" set the status labels; any other view type
            // leaves them as the recycled row or layout had them.
            if (viewType.equals("active")) {
                viewHolder.statusTxt.setVisibility(View.VISIBLE);
                viewHolder.statusTxtPaid.setVisibility(View.GONE);
                viewHolder.statusTxtArchived.setVisibility(View.GONE);
            } else if (viewType.equals("paid")) {
                viewHolder.statusTxt.setVisibility(View.GONE);
                viewHolder.statusTxtPaid.setVisibility(View.VISIBLE);
                viewHolder.statusTxtArchived.setVisibility(View.GONE);
            } else if (viewType.equals("archived")) {
                viewHolder.statusTxt.setVisibility(View.GONE);
                viewHolder.statusTxtPaid.setVisibility(View.GONE);
                viewHolder.statusTxtArchived.setVisibility(View.VISIBLE);
            }
            //ProgressBar

            if (payment.getNotifiedAt() != null) {
                // Statistics are shown only once the payment has a notification time; before that
                // the row offers the notify or manage action instead.
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.statitstictsLayout.setVisibility(View.VISIBLE);
                viewHolder.notifyMessage.setVisibility(View.GONE);
                // Example: 10 payers with 7 paid gives 3 pending. Each count is hidden when it is
                // zero.
                int unpaid = payment.getTotalPayers() - payment.getTotalPaidPayers();
                viewHolder.totalPayers.setText(String.valueOf(payment.getTotalPayers()));
                if (payment.getTotalPaidPayers() > 0) {
                    viewHolder.successPayers.setText(String.valueOf(payment.getTotalPaidPayers()));
                    viewHolder.successPayers.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.successPayers.setVisibility(View.GONE);
                }
                if (payment.getFailed() > 0) {
                    viewHolder.failedPayers.setText(String.valueOf(payment.getFailed()));
                    viewHolder.failedPayers.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.failedPayers.setVisibility(View.GONE);
                }
                if (unpaid > 0) {
                    viewHolder.pendingPayers.setText(String.valueOf(unpaid));
                    viewHolder.pendingPayers.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.pendingPayers.setVisibility(View.GONE);
                }
                if (payment.getTotalPartialPaidPayers() > 0L) {
                    viewHolder.subscribedPayers.setText(String.valueOf(payment.getTotalPartialPaidPayers()));
                    viewHolder.subscribedPayers.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subscribedPayers.setVisibility(View.GONE);
                }

                // Consuming every touch makes the SeekBar display-only.
                viewHolder.progressBar.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                viewHolder.progressBar.setMax(100);
                // intValue truncates the percentage, so 66.7 paid shows as 66 out of 100.
                viewHolder.progressBar.setProgress(payment.getPaidPercent().intValue());
                viewHolder.notifyMessage.setVisibility(View.GONE);

            } else {
                // Both the label and the click target depend on whether the payment has any payers
                // yet.
                if (payment.getTotalPayers() == 0) {
                    viewHolder.notifyMessage.setText(getResources().getString(R.string.notify_payers_label));
                } else {
                    viewHolder.notifyMessage.setText(getResources().getString(R.string.manage_payers_label));
                }
                viewHolder.notifyMessage.setVisibility(View.VISIBLE);
                viewHolder.notifyMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // With no payers, payments without a team go to NotifyPayersActivity and
                        // team payments go to SendEventLinkedPaymentActivity; payments with payers
                        // go to ManagePayersActivity.
                        if (payment.getTotalPayers() == 0) {
                            if (payment.getTeamId() == null) {
                                intent = new Intent(getContext(), NotifyPayersActivity.class);
                            } else {
                                intent = new Intent(getContext(), SendEventLinkedPaymentActivity.class);
                            }

                        } else {
                            intent = new Intent(getContext(), ManagePayersActivity.class);
                        }
                        intent.putExtra("payment", payment);
                        startActivity(intent);
                    }
                });
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.statitstictsLayout.setVisibility(View.GONE);
            }

            //Calendar
            viewHolder.calendarBtn1.setText(payment.getDueDateAtMonth());
            viewHolder.calendarBtn2.setText(payment.getDueDateAtDayInMonth());
            // Next the collected amount is formatted as the symbol, a space and two decimals, so
            // "$" and 12.5 give "$ 12.50"; String.format uses the default locale, so the decimal
            // separator can differ.
            viewHolder.paymentTitle.setText(payment.getTitle());

            //Amount
            viewHolder.adminPanel.setText(payment.getCurrencySymbol() + " " +
                    String.format("%.2f", payment.getCollectedAmount()));

            //Team
            if (payment.getTeamTitle() != null) {
                viewHolder.teamTitle.setText(payment.getTeamTitle());
                viewHolder.teamLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.teamLayout.setVisibility(View.GONE);
            }
            // Rates
            if (payment.getPaymentVariants().length > 1) {
                // With several variants, the first variant's one-time amount is shown with "and N
                // more", where N is the count minus 1, so 3 variants give 2. The amount strings go
                // through Double.parseDouble, which throws on text that is not a number.
                viewHolder.amountTitle1.setText(payment.getCurrencySymbol() +
                        String.format("%.2f", Double.parseDouble(payment.getPaymentVariants()[0].getFinalOneTimePayAmount())));
                viewHolder.amountTitle2.setText(getActivity().getString(R.string.and_x_label) + String.valueOf(payment.getPaymentVariants().length - 1) + getActivity().getString(R.string.more_label));
                viewHolder.amountTitle.setText(R.string.amounts_upper_label);
            } else {
                viewHolder.amountTitle1.setText(payment.getCurrencySymbol() +
                        String.format("%.2f", Double.parseDouble(payment.getAmount())));
                viewHolder.amountTitle2.setText("");
                viewHolder.amountTitle.setText(viewHolder.amountTitleDefault);
            }
            //monthly payments
            if (payment.getAllowsSubscriptionPayment()) {
                // The label is built by joining two string resources around the number of
                // subscription payments.
                viewHolder.rateTitle.setText(getActivity().getString(R.string.alloes_label) + payment.getNumSubscriptionPayments() + getActivity().getString(R.string.monthly_payments_label));
                viewHolder.rateLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rateLayout.setVisibility(View.GONE);
            }
            //detailsClick
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // This listener is set on the whole list again each time a row is bound. It
                // resolves the payment through adapter.getItem at click time, so the latest one
                // behaves the same as every earlier one.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent detailsIntent = new Intent(getContext(), PaymentDetailsActivity.class);
                    detailsIntent.putExtra("payment", (Serializable) adapter.getItem(position));
                    detailsIntent.putExtra("view", viewType);
                    startActivity(detailsIntent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the view lookups for one row and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        RelativeLayout teamLayout;
        RelativeLayout rateLayout;
        LinearLayout statitstictsLayout;
        TypefaceTextView statusTxt;
        TypefaceTextView statusTxtArchived;
        TypefaceTextView statusTxtPaid;
        TypefaceTextView paymentTitle;
        TypefaceTextView teamTitle;
        TypefaceTextView rateTitle;
        TypefaceTextView amountTitle;
        CharSequence amountTitleDefault;
        TypefaceTextView amountTitle2;
        TypefaceTextView amountTitle1;
        TypefaceTextView calendarBtn1;
        TypefaceTextView calendarBtn2;
        TypefaceTextView adminPanel;
        TypefaceTextView totalPayers;
        TypefaceTextView successPayers;
        TypefaceTextView subscribedPayers;
        TypefaceTextView pendingPayers;
        TypefaceTextView failedPayers;
        TypefaceTextView notifyMessage;
        SeekBar progressBar;
    }
}
