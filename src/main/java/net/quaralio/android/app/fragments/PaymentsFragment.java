/*
 * Shows a three-tab payments screen in which a pager with swiping disabled holds three page
 * fragments and three buttons switch between them. Each button click goes through selectTab, which
 * records the tab, logs an analytics screen view through refreshCurrentTab, restyles all three
 * buttons and moves the pager. onCreateView must bind the views before its selectTab(0) call, and
 * it sets skipReload so that this first selection is not logged. The add item in the action bar
 * opens the payment form activity.
 */
package net.quaralio.android.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AnalyticsTracker;

import transformers.PageTransformer;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.PaymentFormActivity;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class PaymentsFragment extends BaseFragment {
  /**
   * Set by the pager adapter's getItem to the page fragment it created most recently for each
   * position.
   */
  ActivePaymentsFragment activeFragment;
  PaidPaymentsFragment paidFragment;
  ArchivedPaymentsFragment archivedFragment;

  @BindView(R.id.vp_payments)
  CustomizablePagingViewPager mPaymentsPager;

  @BindView(R.id.btn_paid)
  Button mPaidButton;

  @BindDrawable(R.drawable.drawable_unresponded_tab_active)
  Drawable mPaidPaymentsActiveDrawable;

  @BindDrawable(R.drawable.drawable_unresponded_tab_inactive)
  Drawable mPaidPaymentsInactiveDrawable;

  @BindView(R.id.btn_active)
  Button mActiveButton;

  @BindDrawable(R.drawable.drawable_upcoming_tab_active)
  Drawable mActivePaymentsActiveDrawable;

  @BindDrawable(R.drawable.drawable_upcoming_tab_inactive)
  Drawable mActivePaymentsInactiveDrawable;

  @BindView(R.id.btn_archived)
  Button mArchivedButton;

  @BindDrawable(R.drawable.drawable_past_tab_active)
  Drawable mArchivedPaymentsActiveDrawable;

  @BindDrawable(R.drawable.drawable_past_tab_inactive)
  Drawable mArchivedPaymentsInactiveDrawable;

  @BindColor(R.color.oxford_blue_approx)
  int mOxfordBlueApproxColor;

  View rootView;

  /**
   * Stays -1 until the first selectTab call, and refreshCurrentTab logs nothing for any value
   * outside 0 to 2.
   */
  private int currentTab = -1;
  /**
   * While true, the next refreshCurrentTab call only clears it and returns without logging.
   */
  private boolean skipReload = true;

  private PaymentsPagerAdapter pagerAdapter;

  private void selectTab(final int i) {
    // currentTab is set before refreshCurrentTab runs, so the screen view is logged for the newly
    // chosen tab.
    currentTab = i;
    refreshCurrentTab();

    // Every button is reset to inactive first, so only the chosen tab is highlighted afterwards.
    // An index outside 0 to 2 leaves all three inactive but is still passed to the pager.
    mActiveButton.setBackground(mActivePaymentsInactiveDrawable);
    mActiveButton.setTextColor(Color.WHITE);
    mPaidButton.setBackground(mPaidPaymentsInactiveDrawable);
    mPaidButton.setTextColor(Color.WHITE);
    mArchivedButton.setBackground(mArchivedPaymentsInactiveDrawable);
    mArchivedButton.setTextColor(Color.WHITE);

    switch (i) {
      case 0:
        mActiveButton.setBackground(mActivePaymentsActiveDrawable);
        mActiveButton.setTextColor(mOxfordBlueApproxColor);
        break;
      case 1:
        mPaidButton.setBackground(mPaidPaymentsActiveDrawable);
        mPaidButton.setTextColor(mOxfordBlueApproxColor);
        break;
      case 2:
        mArchivedButton.setBackground(mArchivedPaymentsActiveDrawable);
        mArchivedButton.setTextColor(mOxfordBlueApproxColor);
        break;
    }

    mPaymentsPager.setCurrentItem(i);
  }

  @OnClick(R.id.btn_active)
  void activeClicked(final View v) {
    selectTab(0);
  }

  @OnClick(R.id.btn_archived)
  void archivedClicked(final View v) {
    selectTab(2);
  }

  protected void openPaymentForm() {
    // open the payment form
    startActivity(new Intent(getContext(), PaymentFormActivity.class));
  }

  // Tracks the current tab as a screen view; the first call after the view is created is skipped.
  public void refreshCurrentTab() {
    // For example, onCreateView sets the flag and calls selectTab(0), so this returns and clears
    // it. A later tap on the paid button logs PaidPaymentsFragment. A call made while no activity
    // is attached also uses up the flag.
    if (this.skipReload || getActivity() == null) {
      this.skipReload = false;
      return;
    }

    if (currentTab == 0) {
      AnalyticsTracker.logScreenView(ActivePaymentsFragment.class.getSimpleName(), getActivity());
    } else if (currentTab == 1) {
      AnalyticsTracker.logScreenView(PaidPaymentsFragment.class.getSimpleName(), getActivity());
    } else if (currentTab == 2) {
      AnalyticsTracker.logScreenView(ArchivedPaymentsFragment.class.getSimpleName(), getActivity());
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is not called and the add item never appears.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.actionbar_menu_add, menu);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container.
    this.rootView = inflater.inflate(R.layout.payments_p, container, false);

    // The binding fills the view, drawable and color fields, so it must run before any of them are
    // used below.
    unbinder = ButterKnife.bind(this, rootView);
    String paid = getString(R.string.paid);
    // Upper-cases the first character, turning "paid" into "Paid". The string must not be empty,
    // or substring(0, 1) throws.
    paid = paid.substring(0, 1).toUpperCase() + paid.substring(1);
    mPaidButton.setText(paid);

    // With swiping off, pages change only through selectTab, which keeps the button styling in
    // step with the visible page.
    mPaymentsPager.setPagingEnabled(false);
    mPaymentsPager.setPageTransformer(false, new PageTransformer());
    // The child fragment manager is used because the pages are fragments nested inside this
    // fragment.
    pagerAdapter = new PaymentsPagerAdapter(getChildFragmentManager());
    mPaymentsPager.setAdapter(pagerAdapter);
    // Set again because the view can be recreated after an earlier call has already cleared the
    // flag.
    skipReload = true;
    selectTab(0);

    return rootView;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Handles the add item from actionbar_menu_add; all other items go to the superclass.
    if (item.getItemId() == R.id.actionbar_item_add) {
      openPaymentForm();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.btn_paid)
  void paidClicked(final View v) {
    selectTab(1);
  }

  /**
   * FragmentPagerAdapter calls getItem only when no fragment for that position exists yet in the
   * child manager.
   */
  public class PaymentsPagerAdapter extends FragmentPagerAdapter {
    public PaymentsPagerAdapter(final FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      // Each page gets a "view" argument naming its kind: active, paid or archived.
      final Bundle args = new Bundle();
      switch (position) {
        case 0:
          args.putString("view", "active");
          activeFragment = new ActivePaymentsFragment();
          activeFragment.setArguments(args);
          return activeFragment;
        case 1:
          args.putString("view", "paid");
          paidFragment = new PaidPaymentsFragment();
          paidFragment.setArguments(args);
          return paidFragment;
        case 2:
          args.putString("view", "archived");
          archivedFragment = new ArchivedPaymentsFragment();
          archivedFragment.setArguments(args);
          return archivedFragment;
      }

      // Returned for any position outside 0 to 2; getCount keeps the pager inside that range.
      return null;
    }

    @Override
    public int getCount() {
      return 3;
    }
  }
}
