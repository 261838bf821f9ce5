/*
 * Runs the event notification screen: a three-page ViewPager of squad, lineup and standby
 * fragments, plus a floating action button whose options schedule or send the lineup's
 * notifications. onCreate reads the event from saved state or the intent, reuses any fragments the
 * FragmentManager restored, registers itself as their listener and picks the opening tab. The
 * fragments then call back into the activity to start loading in their siblings, refresh the FAB
 * options or pass on SMS counts. selectedTab, the event and the three fragment fields are shared
 * by the pager adapter, the page listener and these callbacks.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import listeners.AvailableSmsListener;
import listeners.CountdownListener;
import listeners.LineupListener;
import listeners.LoadingListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.LineupFragment;
import net.quaralio.android.app.fragments.SquadFragment;
import net.quaralio.android.app.fragments.StandbyFragment;
import net.quaralio.android.app.models.Event;
import app.ui.FabVisibilityController;
import app.util.AnalyticsTracker;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.util.AdManagerHelper;

/**
 * Hosts the squad, lineup and standby tabs of an event and the actions for sending or
 * scheduling its notifications.
 *
 * <p>Tabs:
 * <br/>{@link SquadFragment}
 * <br/>{@link LineupFragment}
 * <br/>{@link StandbyFragment}
 */
public class NotificationsActivity extends ModuleActivity
    implements LineupListener<Event>, AvailableSmsListener, LoadingListener {

  private StandbyFragment standbyFragment;
  private LineupFragment lineupFragment;
  private SquadFragment squadFragment;
  /**
   * Created in onCreate after the event check and released in onDestroy; the helpers below check
   * it for null because onCreate can finish early without creating it.
   */
  private FabVisibilityController fabPresenter;

  @BindView(R.id.tl_notifications)
  TabLayout tabLayout;
  @BindView(R.id.tv_schedule_notifications_fab)
  TextView scheduleNotificationsFabTextView;
  @BindView(R.id.vp_notifications)
  ViewPager notificationsViewPager;
  @BindView(R.id.fab_lineup)
  FloatingActionButton lineupFloatingActionButton;
  @BindView(R.id.v_fab_overlay)
  View fabOverlayView;
  @BindView(R.id.v_lineup_fab_options_container)
  View lineupFabOptionsContainerView;

  private Event event;
  /**
   * Index of the visible page: 0 squad, 1 lineup, 2 standby, matching the tab order set up in
   * onCreate.
   */
  private int selectedTab = 0;

  /**
   * Holds only the lineup and standby fragments, the ones told about SMS count changes.
   */
  private ArrayList<CountdownListener> pageFragments;

  @BindColor(R.color.sheet_color)
  int sheetColor;
  @BindColor(R.color.fab_color)
  int fabColor;

  private View lineupTabView;
  private View squadTabView;
  private View standbyTabView;

  /**
   * Set from the notification_send intent extra; when true the screen opens on the lineup tab even
   * if the event's notifications are not sent yet.
   */
  private boolean notificationSendRequested = false;

  /**
   * Passes the action to the controller's hide call as its HideListener; the click handlers use
   * this so the lineup fragment is reached through onHidden.
   */
  private void performFabAction(FabVisibilityController.HideListener action) {
    if (fabPresenter != null) fabPresenter.hide(action);
  }

  private void hideFabOptions() {
    if (fabPresenter != null) fabPresenter.show();
  }

  /**
   * Offsets the FAB by the lineup fragment's auto-resend height, or by 0 when there is no lineup
   * fragment.
   */
  private void updateFabSelection() {
    if (fabPresenter != null)
      fabPresenter.setBottomOffset(lineupFragment == null ? 0 : lineupFragment.getAutoResendHeight());
  }

  public int getCurrentTabPosition() {
    return notificationsViewPager.getCurrentItem();
  }

  @Override
  public void onEventUpdated(Event event) {
    this.event = event;
    if (this.squadFragment != null) {
      this.squadFragment.setEvent(event);
      this.squadFragment.loadNotifications();
    }
    if (this.lineupFragment != null) this.lineupFragment.setEvent(event);
    if (this.standbyFragment != null) this.standbyFragment.setEvent(event);
  }

  private void trackCurrentTabScreen() {
    // Chooses the analytics screen name from the tab, whether the module is a club and whether the
    // event is a club event; for example tab 1 in a club module with a non-club event logs "Club
    // Team Event Lineup". Any other tab value logs nothing.
    switch (selectedTab) {
      case 0:
        AnalyticsTracker.logScreenView(
            module.isClub() ? (event.isClubEvent() ? "Club Event Members" : "Club Team Event Squad")
                : "Team Event Squad",
            this);
        break;
      case 1:
        AnalyticsTracker.logScreenView(
            module.isClub() ? (event.isClubEvent() ? "Club Event Notify List" : "Club Team Event Lineup")
                : "Team Event Lineup",
            this);
        break;
      case 2:
        AnalyticsTracker.logScreenView(
            module.isClub() ? (event.isClubEvent() ? "Club Event Standby" : "Club Team Event Standby")
                : "Team Event Standby",
            this);
        break;
    }
  }

  private void highlightTab(int tabPosition) {
    // The selected tab's custom view is fully opaque and the other two fade to 0.6 alpha, so
    // position 2 leaves only standby at 1. It needs the tab views assigned in onCreate and must
    // not run before them.
    squadTabView.setAlpha(tabPosition == 0 ? 1f : 0.6f);
    lineupTabView.setAlpha(tabPosition == 1 ? 1f : 0.6f);
    standbyTabView.setAlpha(tabPosition == 2 ? 1f : 0.6f);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notifications);

    // Saved state is read first and the intent extra after it, so when both hold an event the
    // intent's copy wins.
    if (savedInstanceState != null && savedInstanceState.containsKey("net.quaralio.android.Event")) {
      event = savedInstanceState.getParcelable("net.quaralio.android.Event");
    }

    if (getIntent().hasExtra("net.quaralio.android.Event")) {
      event = getIntent().getParcelableExtra("net.quaralio.android.Event");
    }

    if (getIntent().hasExtra("notification_send")) {
      notificationSendRequested = getIntent().getBooleanExtra("notification_send", false);
    }

    // Without an event nothing below can run, so the screen shows an error toast and closes; the
    // return keeps the rest of onCreate from dereferencing the null event.
    if (event == null) {
      showToast(R.string.something_went_wrong_please_try_again);
      finish();
      return;
    }

    // Fresh fragments are made first, then replaced by any the FragmentManager restored after
    // recreation, so the listeners below attach to the instances actually on screen rather than to
    // unused copies.
    squadFragment = new SquadFragment();
    lineupFragment = new LineupFragment();
    standbyFragment = new StandbyFragment();
    for (Fragment restored : getSupportFragmentManager().getFragments()) {
      if (restored instanceof SquadFragment) squadFragment = (SquadFragment) restored;
      else if (restored instanceof LineupFragment) lineupFragment = (LineupFragment) restored;
      else if (restored instanceof StandbyFragment) standbyFragment = (StandbyFragment) restored;
    }

    squadFragment.setSquadListener(this);
    lineupFragment.setLineupListener(this);
    squadFragment.setLoadingListener(this);
    lineupFragment.setCountListener(this);
    lineupFragment.setSmsCountListener(this);
    standbyFragment.setSmsCallback(this);

    // The squad fragment is left out, so only lineup and standby receive onSmsCountChanged.
    pageFragments = new ArrayList<>(2);
    pageFragments.add(lineupFragment);
    pageFragments.add(standbyFragment);

    fabPresenter =
        new FabVisibilityController(
            lineupFloatingActionButton, fabOverlayView, lineupFabOptionsContainerView);
    fabPresenter.show();

    // The subtitle formats the start time in the zone named by moduleName; TimeZone.getTimeZone
    // falls back to GMT for an ID it does not recognise.
    setActionBarTitleAndSubtitle(
        event.getTitle(),
        DateUtils.formatDateInZone(
            "EEE, dd MMM @ hh:mm a",
            new Date(event.getStartsAtMilliseconds()),
            TimeZone.getTimeZone(moduleName)));

    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    notificationsViewPager.setAdapter(pagerAdapter);
    // A limit of 2 with three pages keeps every page's fragment alive while the user switches
    // tabs.
    notificationsViewPager.setOffscreenPageLimit(2);
    tabLayout.setupWithViewPager(notificationsViewPager);
    // setupWithViewPager has just built one tab per adapter page (getCount returns 3), so
    // getTabAt(0) to getTabAt(2) are present here.
    tabLayout.getTabAt(0).setCustomView(R.layout.squad_tab);
    tabLayout.getTabAt(1).setCustomView(R.layout.lineup_tab);
    tabLayout.getTabAt(2).setCustomView(R.layout.standby_tab);
    squadTabView = tabLayout.getTabAt(0).getCustomView();
    lineupTabView = tabLayout.getTabAt(1).getCustomView();
    standbyTabView = tabLayout.getTabAt(2).getCustomView();
    // Club events relabel the first two tabs as members and notify list.
    if (event.isClubEvent()) {
      TextView squadTextView = squadTabView.findViewById(R.id.tv_squad_tab);
      TextView lineupTextView = lineupTabView.findViewById(R.id.tv_lineup_tab);
      squadTextView.setText(R.string.members);
      lineupTextView.setText(R.string.notify_list);
    }

    // Restore saved state
    if (savedInstanceState != null) {
      selectedTab = savedInstanceState.getInt("tab", 0);
      notificationsViewPager.setCurrentItem(selectedTab);
    }

    // This runs after the saved tab is restored, so a sent event or a send request always reopens
    // on the lineup tab and overrides the saved position; otherwise only the squad is loaded up
    // front.
    if (event.areNotificationsSent() || notificationSendRequested) {
      selectedTab = 1;
      notificationsViewPager.setCurrentItem(selectedTab);
      lineupFragment.loadNotificationsIfNeeded();
      trackCurrentTabScreen();
    } else {
      squadFragment.loadIfNeeded();
      trackCurrentTabScreen();
    }

    highlightTab(selectedTab);

    notificationsViewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(
              int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void onPageSelected(int position) {
            // Each page refreshes its own data when selected, then the FAB options, tab highlight
            // and analytics follow the new position.
            selectedTab = position;
            switch (position) {
              case 0:
                squadFragment.loadNotifications();
                break;
              case 1:
                lineupFragment.loadNotifications();
                break;
              case 2:
                standbyFragment.onRefresh();
                break;
            }
            updateLineupFab();
            notificationsViewPager.setCurrentItem(position);
            highlightTab(position);
            trackCurrentTabScreen();
          }

          @Override
          public void onPageScrollStateChanged(int state) {}
        });
  }

  @Override
  public void onLoadingStateChanged(int position) {
    switch (position) {
      case 1:
        if (!event.areNotificationsSent()) {
          lineupFragment.loadNotificationsIfNeeded();
          standbyFragment.markReadyToLoad();
        }
        break;
      case 2:
        if (event.areNotificationsSent()) {
          squadFragment.loadIfNeeded();
          standbyFragment.markReadyToLoad();
        }
    }
  }

  private void updateLineupFab() {
    // The FAB options show only on the lineup tab, when the lineup has groups, the user can manage
    // the roster and the event is neither sent, cancelled nor past; every other case hides the
    // options container.
    if (selectedTab == 1
        && !lineupFragment.hasNoGroups()
        && !event.areNotificationsSent()
        && module.canManageRoster()
        && !event.isCancelled()
        && !event.isPast()
        && !event.areNotificationsSent()) {
      lineupFabOptionsContainerView.setVisibility(View.VISIBLE);
      updateFabSelection();
    } else {
      hideFabOptions();
      lineupFabOptionsContainerView.setVisibility(View.GONE);
    }

    // Once the lineup has a notify time set, the schedule option is relabelled as reschedule.
    if (lineupFragment.hasNotifyAt()) {
      scheduleNotificationsFabTextView.setText(getString(R.string.reschedule_label));
    }
  }

  @Override
  public void onAvailableSmsChanged(long count) {
    // Forwards the count to the lineup and standby fragments listed in pageFragments.
    for (CountdownListener pageFragment : pageFragments) {
      pageFragment.onSmsCountChanged(count);
    }
  }

  @Override
  public void onLineupChanged() {
    updateLineupFab();
  }

  @Override
  protected void onDestroy() {
    // Releases the FAB controller and detaches the activity from the fragments' listener slots so
    // they keep no reference to this destroyed activity.
    if (fabPresenter != null) fabPresenter.release();
    if (lineupFragment != null) lineupFragment.setLineupListener(null);
    if (squadFragment != null) squadFragment.setLoadingListener(null);
    if (lineupFragment != null) lineupFragment.setCountListener(null);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshed on every resume, with ads loaded or not according to the module's current premium
    // plan.
    AdManagerHelper.updateDefaultBanner(
        this, advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_event_notifications");
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    // Uses the same keys onCreate reads back, so a recreated screen returns to the same tab and
    // event.
    savedInstanceState.putInt("tab", notificationsViewPager.getCurrentItem());
    savedInstanceState.putParcelable("net.quaralio.android.Event", event);
    super.onSaveInstanceState(savedInstanceState);
  }

  @OnClick(R.id.tv_schedule_notifications_fab)
  void scheduleNotificationsClicked() {
    // The FAB is hidden first, and the lineup fragment opens its date and time picker from
    // onHidden if the fragment still exists.
    performFabAction(
        new FabVisibilityController.HideListener() {
          @Override
          public void onHidden() {
            if (lineupFragment != null) lineupFragment.openDateAndTimeSelector();
          }
        });
  }

  @OnClick(R.id.tv_send_notifications_fab)
  void sendNotificationsClicked() {
    // Same hide-then-act pattern as scheduling, but asks the lineup fragment to send all
    // notifications.
    performFabAction(
        new FabVisibilityController.HideListener() {
          @Override
          public void onHidden() {
            if (lineupFragment != null) lineupFragment.sendAll();
          }
        });
  }

  /**
   * Pager adapter for the squad, lineup and standby tabs.
   */
  private class TabPagerAdapter extends FragmentPagerAdapter {

    TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // A fresh argument bundle with the event and module is built on each call and set on the
      // fragment returned.
      Bundle arguments = new Bundle();
      arguments.putParcelable("net.quaralio.android.Event", event);
      arguments.putInt("net.quaralio.android.Module", module.getModule());
      // Returns the activity's own fragment fields, creating one only if that field is null, so
      // the pager and the activity's callbacks share one instance per tab; positions outside 0 to
      // 2 return null.
      switch (position) {
        case 0:
          if (squadFragment == null) {
            squadFragment = new SquadFragment();
            squadFragment.setLoadingListener(NotificationsActivity.this);
            if (!event.areNotificationsSent()) squadFragment.loadIfNeeded();
          }
          squadFragment.setSquadListener(NotificationsActivity.this);
          squadFragment.setArguments(arguments);
          return squadFragment;
        case 1:
          if (lineupFragment == null) {
            lineupFragment = new LineupFragment();
            lineupFragment.setCountListener(NotificationsActivity.this);
            if (event.areNotificationsSent()) lineupFragment.loadNotificationsIfNeeded();
          }
          lineupFragment.setArguments(arguments);
          return lineupFragment;
        case 2:
          if (standbyFragment == null) standbyFragment = new StandbyFragment();
          standbyFragment.setArguments(arguments);
          return standbyFragment;
      }
      return null;
    }

    @Override
    public int getCount() {
      // Must stay 3 to match the three tabs onCreate customises with getTabAt.
      return 3;
    }

    @Override
    public int getItemPosition(Object item) {
      // POSITION_NONE marks every item as changed, so a notifyDataSetChanged call makes the pager
      // drop and re-add its pages.
      return POSITION_NONE;
    }
  }
}
