/*
 * Looks up the dashboard's view pager and bottom navigation view in the given layout and assigns
 * them to the activity's fields. It fails if either view is missing or has another type. Unbinding
 * nulls those fields and then hands off to the parent binding.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.Utils;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class ClubDashboardActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ClubDashboardActivity target;

  public ClubDashboardActivity_ViewBinding(ClubDashboardActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_club_dashboard, "field 'viewPager'", CustomizablePagingViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bnv_club_dashboard, "field 'bottomNavigation'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    ClubDashboardActivity target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.bottomNavigation = null;

    // The parent's bindings are released only after this class's own fields are cleared.
    super.unbind();
  }
}
