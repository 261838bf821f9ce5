/*
 * Shows four fragment pages in a pager that can't be swiped, switched through a bottom navigation
 * bar. Selecting a bar item sets currentTabIndex and moves the pager, then either refreshes the
 * payments page or logs a screen view. The suppressTabReload flag lets onResume and the options
 * dialog re-click the current item without that refresh or log. onCreate reacts to its launch
 * intent: a browser launch restarts the screen in a new task, and a payment notification opens
 * page 2. A payment-event pair triggers a lookup that reports an already paid payment.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.util.AnalyticsTracker;
import app.util.BadgeUtils;

import transformers.TabPageTransformer;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.ActivePaymentsFragment;
import net.quaralio.android.app.fragments.MerchantAccountProfileFragment;
import net.quaralio.android.app.fragments.OwedListFragment;
import net.quaralio.android.app.fragments.PaymentsFragment;
import net.quaralio.android.app.fragments.PayersFragment;
import net.quaralio.android.app.models.PaymentCheckModel;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;
import net.quaralio.android.framework.rest.core.Resource;

public class PaymentsMAOActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
	/**
	 * Serves four pages. getItem creates each fragment once and caches it in the activity's
	 * fields. instantiateItem then overwrites those fields with the instance the pager really
	 * uses, since FragmentPagerAdapter reuses an already attached fragment by tag instead of
	 * calling getItem.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter

	{
		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// always recreate pages when the data set changes
		@Override
		public int getItemPosition(Object object)
				{
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return 4;
		}

		// keep the cached fields on the instances the pager actually shows, including restored ones
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			switch (position) {
				case 0:
					paymentsFragment = (PaymentsFragment) fragment;
					break;
				case 1:
					payersFragment = (PayersFragment) fragment;
					break;
				case 2:
					owedListFragment = (OwedListFragment) fragment;
					break;
				case 3:
					merchantAccountFragment = (MerchantAccountProfileFragment) fragment;
					break;
			}
			return fragment;
		}


		@Override
		public Fragment getItem(int index) {
			switch (index) {
				case 0:
					if (paymentsFragment == null) {
						paymentsFragment = new PaymentsFragment();
					}
					return paymentsFragment;
				case 1:
					if (payersFragment == null) {
						payersFragment = new PayersFragment();
					}
					return payersFragment;
				case 2:
					if (owedListFragment == null) {
						// The owed fragment is built with a reference to the bottom bar, both here
						// and when a bar tap creates it first.
						owedListFragment = new OwedListFragment()
								.withBottomNavigation(mPaymentsBottomNavigation);
					}
					return owedListFragment;
				case 3:
					if (merchantAccountFragment == null) {
						merchantAccountFragment = new MerchantAccountProfileFragment();
					}
					return merchantAccountFragment;
			}

			return null;
		}
	}

	@BindView(R.id.bnv_payments)
	BottomNavigationView mPaymentsBottomNavigation;

	@BindView(R.id.vp_payments)
	CustomizablePagingViewPager viewPager;
	/**
	 * Page index 0 to 3. onResume and the dialog dismiss both click the bar item at this index.
	 */
	private int currentTabIndex;
	/**
	 * One-shot flag. It is set before a programmatic bar click and cleared by the branch that
	 * would have refreshed or logged, so that click neither refreshes the payments page nor logs a
	 * screen view.
	 */
	private boolean suppressTabReload;
	private PaymentsFragment paymentsFragment;
	private PayersFragment payersFragment;
	private OwedListFragment owedListFragment;
	private MerchantAccountProfileFragment merchantAccountFragment;
	/**
	 * Starts on the payments item, so a first click on it counts as a re-selection.
	 */
	private int selectedMenuItemId = R.id.action_payments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// A launch carrying the browsable category is replaced by a fresh launch of this screen in
		// a new, cleared task.
		if (intent != null && intent.getCategories() != null
				&& getIntent().getCategories().contains("android.intent.category.BROWSABLE")) {
			// relaunch this screen in a fresh task when opened from the browser
			Intent mainIntent = new Intent(this, PaymentsMAOActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(mainIntent);
			finish();
		}

		// Only a true value is copied, so a missing or false extra leaves returnToMyTeams as it
		// was.
		if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("finishPA")) {
			returnToMyTeams = intent.getExtras().getBoolean("finishPA");
		}

		AnalyticsTracker.logScreenView(ActivePaymentsFragment.class.getSimpleName(), this);
		setContentView(R.layout.payments);

		disableSwipeRefresh();
		
		viewPager.setPagingEnabled(false);
		viewPager.setPageTransformer(false, new TabPageTransformer());
		mPaymentsBottomNavigation.inflateMenu(R.menu.payments_mao_bottom_navigation_menu);
		// set initial owed icon state
		mPaymentsBottomNavigation.getMenu().findItem(R.id.action_owed).setIcon(BadgeUtils.createBadgeDrawable(this, false));

		mPaymentsBottomNavigation.setOnNavigationItemSelectedListener(this);

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps one page on each side of the current one attached. FragmentPagerAdapter detaches
		// the views of the others but keeps the fragments, so the cached fields still point at
		// live instances.
		viewPager.setOffscreenPageLimit(1);

		if (getIntent().getExtras() != null && getIntent().getExtras().getString("INCOMING_NOTIFICATION") != null
                && getIntent().getExtras().getString("INCOMING_NOTIFICATION").equals("PAYMENT")) {
			// A "PAYMENT" notification selects the owed page. The switch takes effect in onResume,
			// which clicks the bar item at currentTabIndex.
			currentTabIndex = 2;
		}

		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("payment_event_id")
				&& intent.getExtras().containsKey("member_payment_id")) {
			PaymentCheckModel paymentCheck = new PaymentCheckModel();
			paymentCheck.setMemberPaymentId(intent.getLongExtra("member_payment_id", -1));
			paymentCheck.setPaymentEventId(intent.getLongExtra("payment_event_id", -1));
			paymentCheck.setUserId(Session.getCurrentSession().getUserId());
			// Each failure callback stops the refresh indicator started in serverRequestStarting
			// and shows a matching error. Success shows a dialog naming the payer only when the
			// payment is already paid.
			paymentCheck.getFull(new Resource.ServerRequestListener() {
				@Override
				public void serverRequestStarting() {
					startRefreshDelayed();
				}

				@Override
				public void serverRequestSuccess(Resource resource) {
					stopRefreshing();
					if (paymentCheck.isPaymentPaid()) {
						showErrorMessageDialog(getResources().getString(R.string.payment_paid_by)+" "+paymentCheck.getPaymentPaidByUser());
					}
				}

				@Override
				public void serverRequestConnectionErrorOccured() {
					showConnectionError();
					stopRefreshing();
				}

				@Override
				public void serverRequestTimeoutErrorOccured() {
					showTimeoutError();
					stopRefreshing();
				}

				@Override
				public void serverRequestAPIErrorOccured(int code, String message) {
					showErrorDialog(code, message);
					stopRefreshing();
				}

				@Override
				public void requestGotUnexpectedResponse(String response) {
					stopRefreshing();
					showErrorMessageDialog(response);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (payersFragment != null) {
			payersFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-clicks the saved tab so the bar and the pager match after a resume, and the flag set
		// first makes that click skip the refresh or screen log. The menu view is child 0 of the
		// bar, and its children are the item views in menu order. For example, resuming on page 2
		// clicks the owed item, and showNotice only clears the flag.
		suppressTabReload = true;
		((BottomNavigationMenuView) mPaymentsBottomNavigation.getChildAt(0)).getChildAt(currentTabIndex).performClick();
		loadCurrentUser();
	}

	/**
	 * Fetches the full current user. On success it stores the user in the session, updates the
	 * navigation menu and redraws the owed badge, highlighted only while page 2 is showing. The
	 * failure callbacks do nothing, leaving the session user and the badge as they were.
	 */
	private void loadCurrentUser() {
		User currentUser = new User(Session.getCurrentUser().getId());
		currentUser.addServerRequestListener(new Resource.ServerRequestListener() {
			@Override
			public void serverRequestStarting() {

			}

			@Override
			public void serverRequestSuccess(Resource resource) {
				Session.getCurrentSession().setCurrentUser((User) resource, PaymentsMAOActivity.this);
				updateNavigationMenu();
				// load badge
				MenuItem menuItem = mPaymentsBottomNavigation.getMenu().findItem(R.id.action_owed);
				menuItem.setIcon(BadgeUtils.createBadgeDrawable(PaymentsMAOActivity.this,
						viewPager.getCurrentItem() == 2 ));
			}

			@Override
			public void serverRequestConnectionErrorOccured() {

			}

			@Override
			public void serverRequestTimeoutErrorOccured() {

			}

			@Override
			public void serverRequestAPIErrorOccured(int code, String message) {

			}

			@Override
			public void requestGotUnexpectedResponse(String response) {

			}
		});
		currentUser.getFull();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		if (selectedMenuItemId == item.getItemId()) {
			// a re-selected item skips the next reload or screen log
			suppressTabReload = true;
		}
		// Recorded after the comparison above, so the next tap on this same item is the one
		// treated as a re-selection.
		selectedMenuItemId = item.getItemId();
		invalidateOptionsMenu();
		switch (item.getItemId()) {
			case R.id.action_payments:
				currentTabIndex = 0;
				// let the pager supply its shown fragment before falling back to a new one
				viewPager.setCurrentItem(currentTabIndex);
				if (paymentsFragment == null) {
					paymentsFragment = new PaymentsFragment();
				}
				// A real tap refreshes the payments page; a suppressed one only clears the flag.
				if (!suppressTabReload) {
					paymentsFragment.refreshCurrentTab();
				} else {
					suppressTabReload = false;
				}
				break;
			case R.id.action_payers:
				// The payers, owed and account cases only pick the page and log, and showNotice
				// consumes the flag the same way.
				currentTabIndex = 1;
				if (payersFragment == null) {
					payersFragment = new PayersFragment();
				}
				showNotice(PayersFragment.class.getSimpleName());
				break;
			case R.id.action_owed:
				currentTabIndex = 2;
				if (owedListFragment == null) {
					owedListFragment = new OwedListFragment()
							.withBottomNavigation(mPaymentsBottomNavigation);
				}
				showNotice(OwedListFragment.class.getSimpleName());
				break;
			case R.id.action_account:
				currentTabIndex = 3;
				if (merchantAccountFragment == null) {
					merchantAccountFragment = new MerchantAccountProfileFragment();
				}
				showNotice(MerchantAccountProfileFragment.class.getSimpleName());
				break;
			case R.id.action_more:
				// currentTabIndex is left unchanged, so the pager stays on its page and the
				// dismiss listener later re-selects that page's item.
				showMoreOptionsDialog();
				break;
			// Finishes when this screen was opened with finishPA; otherwise it starts the teams
			// screen. Both paths then defer to the base handling.
			case R.id.drawer_menu_my_teams:
				// check if the activity is supposed to return to my teams
				if(returnToMyTeams) {
					// we return to my teams, but, we don't launch another version of my teams
					finish();
					super.onNavigationItemSelected(item);
				} else {
					startActivity(new Intent(this, MyTeamsActivity.class));
					super.onNavigationItemSelected(item);
				}
				break;
			default:
				super.onNavigationItemSelected(item);
				break;
		}
		// Applies the chosen page. For items that set no index, this re-applies the current one.
		viewPager.setCurrentItem(currentTabIndex);
		// update the owed badge for the selected tab
		MenuItem menuItem = mPaymentsBottomNavigation.getMenu().findItem(R.id.action_owed);
		// The owed icon is rebuilt on every selection and is highlighted only when the owed item
		// itself was tapped.
		menuItem.setIcon(BadgeUtils.createBadgeDrawable(this, item.getItemId() == R.id.action_owed ? true : false));
		return true;
	}

	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	protected void showMoreOptionsDialog() {
		final CharSequence[] optionsList = {getString(R.string.my_payment_history), getString(R.string.edit_account),
				getString(R.string.help_label), getString(R.string.close_label)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(optionsList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:
						startActivity(new Intent(PaymentsMAOActivity.this, MyPaymentsHistoryActivity.class));
						break;
					case 1:
						startActivity(new Intent(PaymentsMAOActivity.this, EditMerchantAccountActivity.class));
						break;
					case 2:
						startActivity(new Intent(PaymentsMAOActivity.this, HelpOptionsActivity.class));
						break;
					case 3:
						dialog.dismiss();
						break;
				}
			}
		});
		// Runs on any dismissal, whether after a choice or a back press. It re-clicks the current
		// page's item with the flag set, so the bar leaves the more item without refreshing or
		// logging.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				suppressTabReload = true;
				((BottomNavigationMenuView) mPaymentsBottomNavigation.getChildAt(0)).getChildAt(currentTabIndex).performClick();
			}
		});
		AlertDialog createdDialog = builder.create();
		createdDialog.show();
	}

	/**
	 * Logs a screen view only for a real tap. A suppressed click clears the flag instead, so the
	 * next tap logs again.
	 */
	private void showNotice(String screenName) {
		if (!suppressTabReload) {
			AnalyticsTracker.logScreenView(screenName, this);
		} else
			suppressTabReload = false;
	}
}
