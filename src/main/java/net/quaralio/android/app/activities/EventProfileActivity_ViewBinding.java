/*
 * Links EventProfileActivity's fields to views in its layout. The constructor first lets the base
 * binding fill the inherited fields, then finds five views by id and type. unbind clears them in
 * the reverse order. Utils.findRequiredViewAsType throws if a view is missing or has the wrong
 * type.
 */
package net.quaralio.android.app.activities;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class EventProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EventProfileActivity target;

  @UiThread
  public EventProfileActivity_ViewBinding(EventProfileActivity target) {
    // With no root given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EventProfileActivity_ViewBinding(EventProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvAcceptCount = Utils.findRequiredViewAsType(source, R.id.tvAcceptCount, "field 'tvAcceptCount'", TextView.class);
    target.tvDeclineCount = Utils.findRequiredViewAsType(source, R.id.tvDeclineCount, "field 'tvDeclineCount'", TextView.class);
    target.tvUnrespondedCount = Utils.findRequiredViewAsType(source, R.id.tvUnrespondedCount, "field 'tvUnrespondedCount'", TextView.class);
    target.mEventSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_event_swipe_refresh_layout, "field 'mEventSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.llAttendanceFooter, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EventProfileActivity target = this.target;
    // target is nulled below, so a second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAcceptCount = null;
    target.tvDeclineCount = null;
    target.tvUnrespondedCount = null;
    target.mEventSwipeRefreshLayout = null;
    target.layout = null;

    // This class's fields are released first, then the base class clears its own.
    super.unbind();
  }
}
