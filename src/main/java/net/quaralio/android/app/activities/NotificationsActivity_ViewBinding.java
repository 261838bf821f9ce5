/*
 * Wires NotificationsActivity's views and colours to its fields, and undoes that in unbind. The
 * constructor looks up each required view in the source view and casts it to the field's type. It
 * attaches debounced click listeners that call scheduleNotificationsClicked and
 * sendNotificationsClicked on the target, and it reads two colours from resources. The two
 * clickable views are kept in fields so unbind can detach their listeners. unbind may run once
 * after construction: a second call throws, and it releases the superclass bindings last.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import net.quaralio.android.R;

/**
 * Binds the tabs, the pager and the lineup FAB with its options, and routes taps on the schedule
 * and send options to their handlers.
 */
public class NotificationsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind, which sets it to null; that null is what the already-cleared check tests.
   */
  private NotificationsActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewScheduleNotifications;

  private View viewSendNotifications;

  public NotificationsActivity_ViewBinding(final NotificationsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_notifications, "field 'tabLayout'", TabLayout.class);
    // The same view is both a field and a click target, so it is looked up once, with a
    // description naming both; that text appears in the error if the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_schedule_notifications_fab, "field 'scheduleNotificationsFabTextView' and method 'scheduleNotificationsClicked'");
    target.scheduleNotificationsFabTextView = Utils.castView(view, R.id.tv_schedule_notifications_fab, "field 'scheduleNotificationsFabTextView'", TextView.class);
    viewScheduleNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scheduleNotificationsClicked();
      }
    });
    target.notificationsViewPager = Utils.findRequiredViewAsType(source, R.id.vp_notifications, "field 'notificationsViewPager'", ViewPager.class);
    target.lineupFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_lineup, "field 'lineupFloatingActionButton'", FloatingActionButton.class);
    target.fabOverlayView = Utils.findRequiredView(source, R.id.v_fab_overlay, "field 'fabOverlayView'");
    target.lineupFabOptionsContainerView = Utils.findRequiredView(source, R.id.v_lineup_fab_options_container, "field 'lineupFabOptionsContainerView'");
    // Bound only for its click handler; no field of the target holds this view.
    view = Utils.findRequiredView(source, R.id.tv_send_notifications_fab, "method 'sendNotificationsClicked'");
    viewSendNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendNotificationsClicked();
      }
    });

    // Colour values are resolved once here, so the target holds colour ints rather than resource
    // ids.
    Context context = source.getContext();
    target.sheetColor = ContextCompat.getColor(context, R.color.sheet_color);
    target.fabColor = ContextCompat.getColor(context, R.color.fab_color);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    // A second unbind fails at once instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.scheduleNotificationsFabTextView = null;
    target.notificationsViewPager = null;
    target.lineupFloatingActionButton = null;
    target.fabOverlayView = null;
    target.lineupFabOptionsContainerView = null;

    // Removing the listeners drops the anonymous classes' reference to target, so these views stop
    // holding the activity.
    viewScheduleNotifications.setOnClickListener(null);
    viewScheduleNotifications = null;
    viewSendNotifications.setOnClickListener(null);
    viewSendNotifications = null;

    // Base class bindings are released after this class's own bindings.
    super.unbind();
  }
}
