/*
 * Shows the current user's owed payments in a paged list and lets them start paying one. onCreate
 * builds the adapter and the collection and registers the fragment as the collection's listener.
 * onResume, or setUserVisibleHint once the fragment is resumed, loads the first page, and
 * scrolling to the bottom asks for the next page. serverRequestSuccess copies the results into
 * owedPayments, which the adapter reads directly, and updates the header, the empty state and the
 * bottom-navigation badge. A row's pay button first fetches a payment check with getFull; if the
 * payment is neither locked nor paid, verifyPaymentAndPay sends the check with put, and on success
 * openPaymentForm opens the payment or form activity, sometimes after a full-or-subscription
 * dialog.
 */
package net.quaralio.android.app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AnalyticsTracker;
import app.util.BadgeUtils;
import app.util.DateTimeUtils;
import app.util.DateUtils;
import app.util.LoadingIndicator;
import app.util.MediaHelper;

import java.util.ArrayList;
import java.util.Date;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.FillMaoFormActivity;
import net.quaralio.android.app.activities.PayFormActivity;
import net.quaralio.android.app.activities.TutorialsActivity;
import net.quaralio.android.app.models.OwedPayment;
import net.quaralio.android.app.models.OwedPaymmentsCollection;
import net.quaralio.android.app.models.PaymentCheckModel;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

/**
 * As the collection's listener this class overrides only serverRequestStarting and
 * serverRequestSuccess; the error callbacks are not overridden here.
 */
public class OwedListFragment extends BaseFragment implements Resource.ServerRequestListener {
    @BindView(R.id.listOwed)
    ListView listView;
    @BindView(R.id.empty_state_id)
    View emptyState;
    /**
     * Created once in onCreate and kept across view recreation. On each success it is handed back
     * whole, and its resources replace owedPayments.
     */
    protected PaginatedResourceCollection<OwedPayment> owedCollection;
    /**
     * The same list instance is passed to the ArrayAdapter and read by getItem and getCount, so
     * changes to it reach the rows only after notifyDataSetChanged.
     */
    protected ArrayList<OwedPayment> owedPayments = new ArrayList<>();
    private View progressView;
    /**
     * True between setLoading(true) and setLoading(false); while it is set, a row's pay button
     * ignores taps, so a second payment check is not started.
     */
    boolean requestInProgress;
    /**
     * The visible-item count at the bottom when the last next page was requested. The scroll
     * listener requests again only at a different count, and refresh and resume reset it to 0.
     */
    private int lastScrollCount;
    private TextView headerView;
    private BottomNavigationView bottomNavigation;
    private ArrayAdapter<OwedPayment> adapter;
    /**
     * When false, serverRequestStarting and the put check skip the loading indicator. Refresh and
     * paging set it false, and each successful load sets it back to true.
     */
    private boolean loadingEnabled;
    /**
     * The empty layout added by showEmptyState, reused on later empty loads of the same view.
     */
    private View addedEmptyState;

    //region Methods

    private void openPaymentForm(final OwedPayment owedPayment, final int selectedIndex) {
        // With a single variant the row shows no category dialog, so the variant id is chosen here
        // instead.
        if (owedPayment.getPaymentVariants().length == 1) {
            owedPayment.setPaymentVariant(owedPayment.getPaymentVariants()[0].getId());
        }
        if (owedPayment.getAllowsSubscriptionPayment()) {
            // Dialog items, in order: pay in full (0), pay the chosen variant's monthly
            // subscription amount for getNumSubscriptionPayments months (1), and cancel (2). The
            // switch below depends on this order.
            String[] paymentsTypes = new String[]{getString(R.string.pay_full_now), getString(R.string.pay_label) + Session.getCurrentUser().getCurrencysymbol() + owedPayment.getPaymentVariants()[selectedIndex].getFinalSubscriptionPayAmount() + getString(R.string.mo_for_label) + owedPayment.getNumSubscriptionPayments() + getString(R.string.months_label), getString(R.string.cancel)};
            // Variants under 50.00 skip the choice and pay in full with subscription off. For
            // example, 49.99 goes straight to an activity, while 50.00 shows the dialog.
            if (owedPayment.getPaymentVariants()[selectedIndex].getVariantAmount() < 50.00) {
                owedPayment.setPayWithSubscription(false);
                Intent intent;
                // A completed form goes to the payment screen, and otherwise the form screen opens
                // first. Both get the payment as the "payment" extra.
                if (owedPayment.isFormCompleted()) {
                    intent = new Intent(getContext(), PayFormActivity.class);
                } else {
                    intent = new Intent(getContext(), FillMaoFormActivity.class);
                }
                intent.putExtra("payment", owedPayment);
                startActivity(intent);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 2 (cancel) matches no case, so picking it only closes the dialog.
                        switch (item) {
                            case 0:
                                owedPayment.setPayWithSubscription(false);
                                Intent intent;
                                if (owedPayment.isFormCompleted()) {
                                    intent = new Intent(getContext(), PayFormActivity.class);
                                } else {
                                    intent = new Intent(getContext(), FillMaoFormActivity.class);
                                }
                                intent.putExtra("payment", owedPayment);
                                startActivity(intent);
                                break;
                            case 1:
                                // Same routing as case 0, but with subscription on. The intent
                                // variable declared in case 0 is reused because all cases share
                                // one scope.
                                owedPayment.setPayWithSubscription(true);
                                if (owedPayment.isFormCompleted()) {
                                    intent = new Intent(getContext(), PayFormActivity.class);
                                } else {
                                    intent = new Intent(getContext(), FillMaoFormActivity.class);
                                }
                                intent.putExtra("payment", owedPayment);
                                startActivity(intent);
                                break;
                        }
                    }
                };
                builder.setItems(paymentsTypes, listener);
                builder.setTitle(R.string.choose_payments_type);
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else {
            Intent intent;
            if (owedPayment.isFormCompleted()) {
                //Go to payment page
                intent = new Intent(getContext(), PayFormActivity.class);
            } else {
                //first go to form
                intent = new Intent(getContext(), FillMaoFormActivity.class);
            }
            intent.putExtra("payment", owedPayment);
            startActivity(intent);
        }
    }

    /**
     * Second step of paying, called from a row's pay button after the getFull check found the
     * payment unlocked and unpaid. It sends the check with put() and opens the form only when that
     * request succeeds. Each failure callback clears loading and shows the error instead.
     */
    final void verifyPaymentAndPay(final OwedPayment owedPayment, final int selectedIndex) {
        PaymentCheckModel paymentCheckModel = new PaymentCheckModel();
        paymentCheckModel.setUserId(Session.getCurrentSession().getUserId());
        paymentCheckModel.setMemberPaymentId(owedPayment.getTeamMemberPaymentId());
        paymentCheckModel.setPaymentEventId(owedPayment.getId());
        paymentCheckModel.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void requestGotUnexpectedResponse(String s) {
                setLoading(false);
                showMessage(s);

            }

            @Override
            public void serverRequestAPIErrorOccured(int errorCode, String errorMessage) {
                setLoading(false);
                showError(errorCode, errorMessage);
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                setLoading(false);
                showConnectionError();

            }

            @Override
            public void serverRequestStarting() {
                // Gated by loadingEnabled, unlike the row's getFull check, so no indicator appears
                // and requestInProgress stays false while a refresh or paging load has switched
                // the flag off.
                if (loadingEnabled) {
                    setLoading(true);
                }
            }

            @Override
            public void serverRequestSuccess(Resource resource) {
                setLoading(false);
                // selectedIndex is the row's variant index, captured when the pay button was
                // pressed; openPaymentForm uses it to pick the subscription amount.
                openPaymentForm(owedPayment, selectedIndex);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                setLoading(false);
                showTimeoutError();

            }
        });
        paymentCheckModel.put();
    }

    /**
     * Keeps the indicator and requestInProgress in step. Every ending of a payment check calls
     * setLoading(false), which accepts pay taps again.
     */
    final void setLoading(boolean loading) {
        if (loading) {
            this.startRefreshing();
            this.requestInProgress = true;
        } else {
            this.stopRefreshing();
            this.requestInProgress = false;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page. lastScrollCount returns to 0 so the next bottom scroll
        // requests more again, and loadingEnabled false makes serverRequestStarting skip
        // startRefreshing for this load.
        loadingEnabled = false;
        lastScrollCount = 0;
        owedCollection.getFirstPageFull(this);
    }

    /**
     * Protected so a subclass can supply its own adapter. onCreate calls it, and with it
     * createCollection.
     */
    protected OwedAdapter createAdapter() {
        return new OwedAdapter(getActivity(), R.layout.owed_list_item);
    }

    protected PaginatedResourceCollection<OwedPayment> createCollection() {

        Session.getCurrentUser();
        // Needs a signed-in user, because the collection is keyed by the current user's id.
        long owedId = Session.getCurrentUser().getId();
        return new OwedPaymmentsCollection(owedId);

    }

    protected void showEmptyState() {
        // The layout added last time is reused only while it is still attached to the current root
        // view. After the view is recreated, getView() differs, so a new layout is inflated and
        // added.
        if (addedEmptyState != null && addedEmptyState.getParent() == getView()) {
            addedEmptyState.setVisibility(View.VISIBLE);
            return;
        }
        View viewId = null;
        // The layout depends on isUserMAO. Only the other layout gets a learn-more button, wired
        // below to open the tutorials.
        if (Session.getCurrentUser().isUserMAO()) {
            // With attachToRoot false, inflate returns the empty layout itself, which is then
            // added to the fragment's root view. The id below is set on that layout.
            viewId = getActivity().getLayoutInflater().inflate(R.layout.owed_empty_state, (ViewGroup) getView(), false);
            ((ViewGroup) getView()).addView(viewId);
        } else {
            viewId = getActivity().getLayoutInflater().inflate(R.layout.owed_payer_empty_layout, (ViewGroup) getView(), false);
            ((ViewGroup) getView()).addView(viewId);
            TextView txt = viewId.findViewById(R.id.learnMoreBtn);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TutorialsActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The added layout takes the same id as the bound emptyState view. hideEmptyState hides
        // both, because the binding captured only the view present in onCreateView.
        viewId.setId(R.id.empty_state_id);
        addedEmptyState = viewId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in onCreateView so the adapter and collection outlive view
        // recreation. The adapter wraps owedPayments, which is already initialised by then.
        adapter = createAdapter();
        loadingEnabled = true;
        owedCollection = createCollection();
        // From here on, the collection's page loads call back into this fragment.
        owedCollection.addServerRequestListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.owed_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        AnalyticsTracker.logScreenView("View Outstanding Assignments", getActivity());

        // The paging footer starts hidden. The scroll listener shows it when it requests a next
        // page, and serverRequestSuccess hides it.
        progressView = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
        progressView.setVisibility(View.GONE);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load more data when scroll to bottom
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // For example, with first 7, visible 5 and total 12, the last visible position is
                // 12, which equals the total, so the list is at its bottom.
                if (lastVisibleItem == totalItemCount) {
                    // totalItemCount includes the footer and any header, so paging needs more than
                    // three list items. Reaching the bottom at 12 records 12, and further scroll
                    // events at 12 do nothing until the total changes.
                    if (lastScrollCount != lastVisibleItem && totalItemCount > 3) {
                        lastScrollCount = lastVisibleItem;
                        loadingEnabled = false;
                        owedCollection.getNextPageFull(OwedListFragment.this);
                        progressView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // Inflated once without a parent and kept. serverRequestSuccess adds it as a list header
        // or removes it, depending on the failed-payments count.
        headerView = (TextView) inflater.inflate(R.layout.owed_list_header, null, false);
        listView.setAdapter(adapter);
        listView.addFooterView(progressView);
        setupActionBar(false);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches every listener from the collection so that callbacks no longer reach this
        // fragment's old views. The collection itself is kept.
        if (this.owedCollection != null) {
            this.owedCollection.removeAllServerRequestListeners();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Same detach on pause, so results that arrive while the fragment is paused are not
        // delivered to it.
        if (this.owedCollection != null) {
            this.owedCollection.removeAllServerRequestListeners();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset first so the next load shows its indicator. When the fragment is not the visible
        // page, the load is skipped and setUserVisibleHint triggers it later.
        loadingEnabled = true;
        if (!this.getUserVisibleHint()) {
            return;
        }
        lastScrollCount = 0;
        owedCollection.getFirstPageFull(this);
    }

    protected void hideEmptyState() {
        // Hides both the bound empty view and the one added by showEmptyState; either may be null.
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (addedEmptyState != null) {
            addedEmptyState.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the first successful load, because serverRequestSuccess uses
     * bottomNavigation without a null check. It returns this so the call can be chained.
     */
    public OwedListFragment withBottomNavigation(BottomNavigationView bottomNavigation) {
        this.bottomNavigation = bottomNavigation;
        return this;
    }


    //endregion

    //region Listeners

    @Override
    public void serverRequestStarting() {
        // Only loads that start with loadingEnabled true, such as the first load after create or
        // resume, show the indicator.
        if (loadingEnabled) {
            this.startRefreshing();
        }
    }

    @Override
    public void serverRequestSuccess(Resource pagedResourceCollection) {
        super.serverRequestSuccess(pagedResourceCollection);
        this.loadingEnabled = true;
        // For example, a count of 2 gives the "you have" string, then "2", then the
        // failed-payments string as the header text.
        if (Session.getCurrentUser().getUserFailedPaymentsCount() > 0) {
            this.headerView.setText(getActivity().getString(R.string.you_have_label) + String.valueOf(Session.getCurrentUser().getUserFailedPaymentsCount()) + getActivity().getString(R.string.failed_payments));
            this.headerView.setVisibility(View.VISIBLE);
            // Removing before adding keeps repeated successes from stacking the same header twice.
            // removeHeaderView on an absent header just returns false.
            listView.removeHeaderView(this.headerView);
            listView.addHeaderView(this.headerView);
        } else {
            listView.removeHeaderView(this.headerView);
        }
        @SuppressWarnings("unchecked")
        ResourceCollection<OwedPayment> restPaymentMemberResourceCollection = (PaginatedResourceCollection< OwedPayment>) pagedResourceCollection;
        progressView.setVisibility(View.GONE);
        owedPayments.clear();
        owedPayments.addAll(restPaymentMemberResourceCollection.getResources());
        adapter.notifyDataSetChanged();
        // Decided after the data update, so the empty layout appears only when the reloaded list
        // has no items.
        if (owedPayments.isEmpty()) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
        LoadingIndicator.hide(getActivity());
        // Last step: the owed tab icon in the bottom navigation is replaced with a badge drawable.
        MenuItem actionItem = this.bottomNavigation.getMenu().findItem(R.id.action_owed);
        actionItem.setIcon(BadgeUtils.createBadgeDrawable(getContext(), true));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads when the fragment becomes visible while already resumed, because onResume skipped
        // the load while it was hidden.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    //endregion

    //region Custom classes

    class OwedAdapter extends ArrayAdapter<OwedPayment> {

        /**
         * Not read by the pay path; each row keeps its own variant index, set by its category
         * dialog and reset to 0 when the row is bound.
         */
        int selectedVariantIndex = 0;

        /**
         * Kept in each row's tag so recycled rows skip the id lookups. ButterKnife.bind fills the
         * fields through the generated binding.
         */
        class ViewHolder {

            @BindView(R.id.payerName)
            TextView payerName;

            @BindView(R.id.payerImage)
            CircleImageView payerImage;

            @BindView(R.id.paymentsDue)
            TextView paymentsDue;

            @BindView(R.id.paymentTitle)
            TextView paymentTitle;

            @BindView(R.id.paymentsTeam)
            TextView paymentsTeam;

            @BindView(R.id.paymentsRate)
            TextView paymentsRate;

            @BindView(R.id.paymentsForm)
            TextView paymentsForm;

            @BindView(R.id.paymentsAmountFee)
            TextView paymentsAmountFee;

            @BindView(R.id.selectCategoryTxt)
            TextView selectCategoryTxt;

            @BindView(R.id.dueInTxt)
            TextView dueInTxt;

            @BindView(R.id.payNow)
            TextView payNow;


            ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

        @Override
        public OwedPayment getItem(int position) {
            // getItem and getCount both read owedPayments, the list also handed to super, so both
            // always agree on the data.
            return OwedListFragment.this.owedPayments.get(position);
        }

        OwedAdapter(Context context, int layoutId) {
            super(context, layoutId, OwedListFragment.this.owedPayments);
        }

        @Override
        public int getCount() {
            return OwedListFragment.this.owedPayments.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OwedPayment payment = OwedListFragment.this.owedPayments.get(position);
            // A one-element array so the dialog and pay listeners created below for this bind can
            // share and change it. It starts at 0 on every bind, so a recycled row does not keep a
            // previous index.
            final int[] rowVariantIndex = {0};
            final ViewHolder h;
            // New rows are inflated and store a holder in their tag, while recycled rows reuse it.
            // Every field below is therefore set on each bind so no values from the previous row
            // remain.
            if (convertView == null) {
                convertView = OwedListFragment.this.getActivity().getLayoutInflater().inflate(R.layout.owed_list_item, parent, false);
                h = new ViewHolder(convertView);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            h.payerName.setText(payment.getFullName());

            MediaHelper.loadImage2(getContext(), payment.getAvatarThumbUrl(), h.payerImage);

            Date dueDate = new Date(payment.getDueAtInMilisecondsInTeamTimeZone());
            if (payment.getTeamId() != null) {
                h.paymentsDue.setText("\uf133 " + DateUtils.formatDateUtc("dd-MMM-yyyy", dueDate));
            } else {
                h.paymentsDue.setText("\uf133 " + DateUtils.formatDateUtc("dd-MMM-yyyy", dueDate));
            }

            h.paymentTitle.setText(payment.getTitle());
            if (payment.getTeamTitle() != null) {
                h.paymentsTeam.setText("\uf0c1 " + payment.getTeamTitle());
                h.paymentsTeam.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the row keeps its layout space.
                h.paymentsTeam.setVisibility(View.INVISIBLE);
            }

            if (payment.getAllowsSubscriptionPayment()) {
                h.paymentsRate.setText("\uf021" + getActivity().getString(R.string.allows_subscription_label));
                h.paymentsRate.setVisibility(View.VISIBLE);
            } else {
                h.paymentsRate.setVisibility(View.INVISIBLE);
            }

            if (payment.getMaoForm() != null) {
                h.paymentsForm.setText("\uf0f6" + getActivity().getString(R.string.form_attached));
                h.paymentsForm.setVisibility(View.VISIBLE);
            } else {
                h.paymentsForm.setVisibility(View.INVISIBLE);
            }

            // With one variant, the amount shows and pay is enabled at once; for example, a final
            // amount of "12.5" is shown as the symbol plus 12.50. With several variants, pay
            // starts disabled until a category is picked.
            if (payment.getPaymentVariants().length == 1) {
                h.paymentsAmountFee.setText(payment.getCurrencySymbol() + String.format("%.2f", Double.parseDouble(payment.getPaymentVariants()[0].getFinalOneTimePayAmount())));
                h.selectCategoryTxt.setVisibility(View.GONE);
                h.paymentsAmountFee.setVisibility(View.VISIBLE);
                h.payNow.setEnabled(true);
            } else {
                h.selectCategoryTxt.setVisibility(View.VISIBLE);
                h.selectCategoryTxt.setText(getString(R.string.select_category_label));
                h.paymentsAmountFee.setVisibility(View.GONE);
                h.payNow.setEnabled(false);
                h.selectCategoryTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (payment.getPaymentVariants().length > 1) {

                            // One slot per variant plus a trailing cancel. For example, three
                            // variants fill items 0 to 2 with cancel at 3, so item < length tells
                            // a pick apart from cancel.
                            final CharSequence[] items = new CharSequence[payment.getPaymentVariants().length + 1];

                            for (int i = 0; i < payment.getPaymentVariants().length; i++) {
                                items[i] = payment.getPaymentVariants()[i].getVariantName() + ": " + Session.getCurrentUser().getCurrencysymbol() + payment.getPaymentVariants()[i].getFinalOneTimePayAmount();
                            }
                            items[payment.getPaymentVariants().length] = getString(R.string.cancel);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {

                                    if (item < payment.getPaymentVariants().length) {
                                        h.selectCategoryTxt.setText(items[item]);
                                        h.payNow.setEnabled(true);
                                        // Records both the row index, used later for the
                                        // subscription amount, and the variant id on the payment
                                        // itself.
                                        rowVariantIndex[0] = item;
                                        payment.setPaymentVariant(payment.getPaymentVariants()[item].getId());
                                    } else {
                                        // Cancel disables pay again, even if a variant had been
                                        // picked earlier.
                                        h.payNow.setEnabled(false);
                                    }
                                }
                            };
                            builder.setItems(items, listener);
                            builder.setTitle(getString(R.string.select_payments_category));
                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                    }
                });
            }

            h.payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requestInProgress blocks a second tap while an earlier check is still
                    // running.
                    if (h.payNow.isEnabled() && !OwedListFragment.this.requestInProgress) {
                        PaymentCheckModel paymentCheckModel = new PaymentCheckModel();
                        paymentCheckModel.setUserId(Session.getCurrentSession().getUserId());
                        paymentCheckModel.setMemberPaymentId(payment.getTeamMemberPaymentId());
                        paymentCheckModel.setPaymentEventId(payment.getId());
                        paymentCheckModel.addServerRequestListener(new Resource.ServerRequestListener() {
                            @Override
                            public void requestGotUnexpectedResponse(String s) {
                                setLoading(false);
                                showMessage(s);
                            }

                            @Override
                            public void serverRequestAPIErrorOccured(int errorCode, String errorMessage) {
                                setLoading(false);
                                showError(errorCode, errorMessage);
                            }

                            @Override
                            public void serverRequestConnectionErrorOccured() {
                                setLoading(false);
                                showConnectionError();

                            }

                            @Override
                            public void serverRequestStarting() {
                                // Always shows loading, so requestInProgress is set as soon as
                                // this check starts.
                                setLoading(true);
                            }

                            @Override
                            public void serverRequestSuccess(Resource resource) {
                                setLoading(false);

                                // A lock is checked before payment. isPaymentPaid returns a
                                // Boolean that may be null, and null is treated as unpaid.
                                if (paymentCheckModel.isPaymentLocked()) {
                                    showMessage(getResources().getString(R.string.payment_check_failed_label) + " " + paymentCheckModel.getPaymentLockedByUser());
                                } else if (paymentCheckModel.isPaymentPaid() != null && paymentCheckModel.isPaymentPaid()) {
                                    showMessage(getResources().getString(R.string.payment_paid_by) + " " + paymentCheckModel.getPaymentPaidByUser());
                                } else {
                                    // Only an unlocked, unpaid payment goes on to the put() check
                                    // and then to the form.
                                    verifyPaymentAndPay(payment, rowVariantIndex[0]);
                                }
                            }

                            @Override
                            public void serverRequestTimeoutErrorOccured() {
                                setLoading(false);
                                showTimeoutError();

                            }
                        });
                        // Issues the check request, and its callbacks above decide what happens
                        // next.
                        paymentCheckModel.getFull();
                    }
                }
            });
            // The time left is measured from the current clock at bind time, so it is refreshed
            // only when the row is bound again.
            String dueIn = DateTimeUtils.getRelativeTimeLeft(payment.getDueDateInMilliseconds(), new Date().getTime(), getContext());
            h.dueInTxt.setText("\uf017 " + dueIn);


            // Gray only when the payment has not failed and is due now or later. A failed or
            // past-due payment gets the other color.
            if (!payment.isFailed() && payment.getDueDateInMilliseconds() >= (new Date()).getTime()) {
                h.dueInTxt.setTextColor(getResources().getColor(R.color.gray_approx));
            } else {
                h.dueInTxt.setTextColor(getResources().getColor(R.color.chestnut_rose_approx));
            }

            return convertView;
        }
    }

    //endregion

}
