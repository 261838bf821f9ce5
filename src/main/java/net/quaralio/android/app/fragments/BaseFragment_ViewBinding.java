/*
 * Binds the swipe-refresh layout and the advertisement container into a BaseFragment;
 * findRequiredViewAsType fails if either view is missing. unbind nulls both fields and works once
 * per binding.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.advertisementContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_advertisement_container, "field 'advertisementContainerFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        BaseFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.advertisementContainerFrameLayout = null;
    }
}
