/*
 * Binds the dashboard's pager, bottom navigation bar and main container from the inflated view
 * into the activity's fields, failing if any one is missing or has another type. unbind clears
 * those fields again.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;

public class TeamDashboardActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TeamDashboardActivity activity;

  public TeamDashboardActivity_ViewBinding(TeamDashboardActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_team_dashboard, "field 'viewPager'", ViewPager.class);
    activity.dashboardBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bnv_dashboard, "field 'dashboardBottomNavigation'", BottomNavigationView.class);
    activity.mainContainerRealtivelayout = Utils.findRequiredViewAsType(source, R.id.rl_main_container, "field 'mainContainerRealtivelayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TeamDashboardActivity target = activity;
    // activity is nulled right after this check, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.viewPager = null;
    target.dashboardBottomNavigation = null;
    target.mainContainerRealtivelayout = null;

    super.unbind();
  }
}
