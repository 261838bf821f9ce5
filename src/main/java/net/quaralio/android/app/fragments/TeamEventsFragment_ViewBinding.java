/*
 * Looks up the events pager and tab layout in the inflated view and assigns them to the fragment's
 * fields, then clears them again in unbind.
 */
package net.quaralio.android.app.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class TeamEventsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private TeamEventsFragment target;

    public TeamEventsFragment_ViewBinding(TeamEventsFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails with an error naming the field when the id is missing or
        // the view has another type.
        target.eventsViewPager = Utils.findRequiredViewAsType(source, R.id.vp_events, "field 'eventsViewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        TeamEventsFragment target = this.target;
        // A second unbind is rejected, because target is set to null on the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.eventsViewPager = null;
        target.tabLayout = null;

        // The parent binding is released after this level's fields.
        super.unbind();
    }
}
