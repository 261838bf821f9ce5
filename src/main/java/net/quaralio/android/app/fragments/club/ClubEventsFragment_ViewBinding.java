/*
 * Finds ClubEventsFragment's tab layout and view pager in the inflated view and assigns them to
 * its fields. Each lookup fails with a message naming the field if the view is missing or has
 * another type, and unbind clears both fields.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.Utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class ClubEventsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ClubEventsFragment target;

  public ClubEventsFragment_ViewBinding(ClubEventsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_club_events, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_club_events, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ClubEventsFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}
