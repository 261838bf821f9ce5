/*
 * Runs the payer's payments screen: four pages (owed list, paid transactions, merchant account
 * profile, help) sit in a view pager whose paging is disabled on create, and the bottom navigation
 * picks the page by position. onNavigationItemSelected and the inner adapter share the four
 * fragment fields, so whichever touches a page first creates its fragment and the other reuses it.
 * When the launching intent carries a payment event id and a member payment id, onCreate asks the
 * server about that payment and tells the user who has already paid it. Each resume reloads the
 * current user and redraws the badge on the owed icon.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.AnalyticsTracker;
import app.util.BadgeUtils;

import transformers.PageTransformer;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.HelpFragment;
import net.quaralio.android.app.fragments.MerchantAccountProfileFragment;
import net.quaralio.android.app.fragments.OwedListFragment;
import net.quaralio.android.app.fragments.TransactionsFragment;
import net.quaralio.android.app.models.PaymentCheckModel;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;
import net.quaralio.android.framework.rest.core.Resource;

public class PaymentsPayerActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.bnv_payments)
    BottomNavigationView paymentsBottomNavigation;

    @BindView(R.id.vp_payments)
    CustomizablePagingViewPager paymentsViewPager;

    private TransactionsFragment paidListFragment;
    private MerchantAccountProfileFragment merchantAccountProfileFragment;
    private HelpFragment helpFragment;
    private OwedListFragment owedListFragment;

    /**
     * Starts on the owed item because a new pager shows page 0, so tapping owed first counts as a
     * repeat selection.
     */
    private int currentMenuItemId = R.id.action_owed;
    /**
     * Set when the already current item is chosen again; trackScreen reads it to skip one
     * screen-view log and clears it.
     */
    private boolean ignoreNextSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payments);

        // The owed page is shown without any navigation callback, so its screen view is logged
        // here once.
        AnalyticsTracker.logScreenView(OwedListFragment.class.getSimpleName(), this);

        paymentsViewPager.setPagingEnabled(false);
        paymentsViewPager.setPageTransformer(false, new PageTransformer());
        paymentsBottomNavigation.inflateMenu(R.menu.payments_payer_bottom_navigation_menu);
        // The badge flag is true because the owed page is the one shown first; the same call is
        // repeated after every selection and resume.
        paymentsBottomNavigation.getMenu().findItem(R.id.action_owed).setIcon(BadgeUtils.createBadgeDrawable(this, true));
        paymentsBottomNavigation.setOnNavigationItemSelectedListener(this);

        PaymentsPagerAdapter pagerAdapter = new PaymentsPagerAdapter(getSupportFragmentManager());
        paymentsViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring fragments are not
        // destroyed when moving by one page.
        paymentsViewPager.setOffscreenPageLimit(1);

        // Page 0 is also where a fresh pager starts, so a payment notification only re-asserts the
        // owed page here.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("INCOMING_NOTIFICATION") != null
                && "PAYMENT".equals(getIntent().getExtras().getString("INCOMING_NOTIFICATION"))) {

            paymentsViewPager.setCurrentItem(0);
        }

        // Both ids must be present; if either key holds a non-long value, getLongExtra falls back
        // to -1.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("payment_event_id") && getIntent().getExtras().containsKey("member_payment_id")) {
                final PaymentCheckModel paymentCheckModel = new PaymentCheckModel();
                paymentCheckModel.setMemberPaymentId(getIntent().getLongExtra("member_payment_id", -1));
                paymentCheckModel.setPaymentEventId(getIntent().getLongExtra("payment_event_id", -1));
                paymentCheckModel.setUserId(Session.getCurrentSession().getUserId());

                // The progress dialog appears after a delay once the request starts, and every
                // outcome hides it again.
                paymentCheckModel.getFull(new Resource.ServerRequestListener() {

                    @Override
                    public void serverRequestStarting() {
                        showProgressDialogAfterDelay();
                    }

                    @Override
                    public void serverRequestSuccess(Resource resource) {
                        hideProgressDialog();
                        // An unpaid payment shows nothing; a paid one shows the localized "paid
                        // by" text followed by the payer's name.
                        if (paymentCheckModel.isPaymentPaid()) {
                            String message = getResources().getString(R.string.payment_paid_by) + " " + paymentCheckModel.getPaymentPaidByUser();
                            showErrorMessageDialog(message);
                        }
                    }

                    @Override
                    public void requestGotUnexpectedResponse(String response) {
                        hideProgressDialog();
                        showErrorMessageDialog(response);
                    }

                    @Override
                    public void serverRequestConnectionErrorOccured() {
                        showConnectionError();
                        hideProgressDialog();
                    }

                    @Override
                    public void serverRequestAPIErrorOccured(int code, String message) {
                        showErrorDialog(code, message);
                        hideProgressDialog();
                    }

                    @Override
                    public void serverRequestTimeoutErrorOccured() {
                        showTimeoutError();
                        hideProgressDialog();
                    }
                });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the badge is redrawn with fresh user data
        // after returning from another screen.
        loadCurrentUser();
    }

    /**
     * Fetches the current user by the session's user id. On success the result is stored in the
     * session and the owed badge is redrawn, flagged true only while the pager is on page 0.
     */
    private void loadCurrentUser() {
        User user = new User(Session.getCurrentUser().getId());
        user.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
            }

            @Override
            public void serverRequestSuccess(Resource resource) {
                Session.getCurrentSession().setCurrentUser((User) resource, PaymentsPayerActivity.this);
                MenuItem owedItem = paymentsBottomNavigation.getMenu().findItem(R.id.action_owed);
                owedItem.setIcon(BadgeUtils.createBadgeDrawable(PaymentsPayerActivity.this, paymentsViewPager.getCurrentItem() == 0));
            }

            @Override
            public void requestGotUnexpectedResponse(String response) {

            }

            @Override
            public void serverRequestConnectionErrorOccured() {

            }

            @Override
            public void serverRequestAPIErrorOccured(int code, String message) {

            }

            @Override
            public void serverRequestTimeoutErrorOccured() {

            }
        });
        // The listener is attached before getFull starts the request.
        user.getFull();
    }

    /**
     * Example: tapping Paid logs "TransactionsFragment"; tapping Paid again sets the flag, so this
     * call logs nothing and clears the flag.
     */
    private void trackScreen(String analyticsEvent) {

        if(!ignoreNextSelection)
            AnalyticsTracker.logScreenView(analyticsEvent, this);
        else
            ignoreNextSelection = false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // A repeat tap still runs the whole switch below, so the page is set again; only the
        // analytics log is skipped.
        if(currentMenuItemId == item.getItemId())
        {
            ignoreNextSelection = true;
        }

        currentMenuItemId = item.getItemId();

        // Asks the framework to rebuild the options menu for the newly selected item.
        invalidateOptionsMenu();

        // Menu ids map to pager positions owed 0, paid 1, merchant profile 2, help 3, the same
        // order as getItem in the adapter.
        switch (item.getItemId()) {
            case R.id.action_owed:
                paymentsViewPager.setCurrentItem(0);
                if (owedListFragment == null) {
                    owedListFragment = new OwedListFragment().withBottomNavigation(paymentsBottomNavigation);
                }
                trackScreen(OwedListFragment.class.getSimpleName());
                break;

            case R.id.action_paid:
                paymentsViewPager.setCurrentItem(1);
                if (paidListFragment == null) {
                    paidListFragment = new TransactionsFragment();
                }
                trackScreen(TransactionsFragment.class.getSimpleName());
                break;

            case R.id.action_merchant_account_profile:
                paymentsViewPager.setCurrentItem(2);
                if (merchantAccountProfileFragment == null) {
                    merchantAccountProfileFragment = new MerchantAccountProfileFragment();
                }
                trackScreen(MerchantAccountProfileFragment.class.getSimpleName());
                break;

            case R.id.action_help:
                paymentsViewPager.setCurrentItem(3);
                if (helpFragment == null) {
                    helpFragment = new HelpFragment();
                }
                trackScreen(HelpFragment.class.getSimpleName());
                break;

            // With returnToMyTeams set, this activity finishes and goes back; otherwise it starts
            // MyTeamsActivity on top. Both paths also call the base handler.
            case R.id.drawer_menu_my_teams:
                if (returnToMyTeams) {
                    finish();
                    super.onNavigationItemSelected(item);
                    break;
                }
                startActivity(new Intent(this, MyTeamsActivity.class));
                super.onNavigationItemSelected(item);
                break;

            default:
                super.onNavigationItemSelected(item);
                break;

        }

        // Cleared after the switch because the my-teams and default branches never call
        // trackScreen, so the flag cannot carry over to the next selection.
        ignoreNextSelection = false;

        MenuItem owedItem = paymentsBottomNavigation.getMenu().findItem(R.id.action_owed);
        // Any selection other than owed, including my teams, redraws the badge with false.
        owedItem.setIcon(BadgeUtils.createBadgeDrawable(this, item.getItemId() == R.id.action_owed ? true : false));

        // Returning true has BottomNavigationView show the tapped item as selected.
        return true;
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position with no fragment yet in the fragment
     * manager; the fragments are cached in the activity's fields. Positions outside 0 to 3 give
     * null, and getCount keeps the pager within that range.
     */
    private class PaymentsPagerAdapter extends FragmentPagerAdapter {

        PaymentsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    if (owedListFragment == null) {
                        owedListFragment = new OwedListFragment().withBottomNavigation(paymentsBottomNavigation);
                    }
                    return owedListFragment;

                case 1:
                    if (paidListFragment == null) {
                        paidListFragment = new TransactionsFragment();
                    }
                    return paidListFragment;

                case 2:
                    if (merchantAccountProfileFragment == null) {
                        merchantAccountProfileFragment = new MerchantAccountProfileFragment();
                    }

                    return merchantAccountProfileFragment;

                case 3:
                    if (helpFragment == null) {
                        helpFragment = new HelpFragment();
                    }

                    return helpFragment;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE: pages are always recreated
            return -2;
        }
    }
}
