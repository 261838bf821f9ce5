/*
 * Attaches an AbstractEventsFragment's list view and swipe-refresh layout, found under the given
 * root view, and clears both fields again on unbind, following ButterKnife's Unbinder contract.
 */
package net.quaralio.android.app.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class AbstractEventsFragment_ViewBinding implements Unbinder {
  private AbstractEventsFragment target;

  @UiThread
  public AbstractEventsFragment_ViewBinding(AbstractEventsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mEventsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.eventsSwipeRefreshLayout, "field 'mEventsSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractEventsFragment target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mEventsSwipeRefreshLayout = null;
  }
}
