/*
 * Binds an EventsFragment to views under a given root. It looks up the view pager and three
 * buttons by id and stores them in the target's fields. Each button's clicks are routed to a
 * target method through a debouncing listener, and one color and six drawables are loaded from the
 * root's context. The three button views are kept here so unbind can detach their listeners.
 * unbind clears the bindings once, and a second call throws.
 */
package net.quaralio.android.app.fragments;

import android.content.Context;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class EventsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private EventsFragment target;

  /**
   * This and the next two fields hold the three buttons, so unbind can remove their click
   * listeners.
   */
  private View view2131755456;

  private View view2131755457;

  private View view2131755458;

  @UiThread
  public EventsFragment_ViewBinding(final EventsFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field, and the method where one applies, for the error raised when
    // the id is missing or the view has the wrong type.
    target.mEventsViewPager = Utils.findRequiredViewAsType(source, R.id.events_viewpager, "field 'mEventsViewPager'", CustomizablePagingViewPager.class);
    view = Utils.findRequiredView(source, R.id.events_upcoming_button, "field 'mUpcomingButton' and method 'upcomingClicked'");
    target.mUpcomingButton = Utils.castView(view, R.id.events_upcoming_button, "field 'mUpcomingButton'", Button.class);
    view2131755456 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the target
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upcomingClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.events_unresponded_button, "field 'mUnrespondedButton' and method 'unrespondedClicked'");
    target.mUnrespondedButton = Utils.castView(view, R.id.events_unresponded_button, "field 'mUnrespondedButton'", Button.class);
    view2131755457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unrespondedClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.events_past_button, "field 'mPastButton' and method 'pastClicked'");
    target.mPastButton = Utils.castView(view, R.id.events_past_button, "field 'mPastButton'", Button.class);
    view2131755458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pastClicked(p0);
      }
    });

    // Resources are resolved through the root view's context. The color is looked up by its raw
    // resource id.
    Context context = source.getContext();
    target.mOxfordBlueApproxColor = ContextCompat.getColor(context, 2131689609);
    target.mUpcomingTabActiveDrawable = ContextCompat.getDrawable(context, R.drawable.dash_events_ui);
    target.mUpcomingTabInactiveDrawable = ContextCompat.getDrawable(context, R.drawable.dash_members);
    target.mUnrespondedTabActiveDrawable = ContextCompat.getDrawable(context, R.drawable.dash_events_active);
    target.mUnrespondedTabInactiveDrawable = ContextCompat.getDrawable(context, R.drawable.dash_events_inactive);
    target.mPastTabActiveDrawable = ContextCompat.getDrawable(context, R.drawable.dash_coach);
    target.mPastTabInactiveDrawable = ContextCompat.getDrawable(context, R.drawable.dash_events);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the guard above.
    this.target = null;

    target.mEventsViewPager = null;
    target.mUpcomingButton = null;
    target.mUnrespondedButton = null;
    target.mPastButton = null;

    // Removing the listeners stops the buttons from keeping a reference to the target fragment.
    view2131755456.setOnClickListener(null);
    view2131755456 = null;
    view2131755457.setOnClickListener(null);
    view2131755457 = null;
    view2131755458.setOnClickListener(null);
    view2131755458 = null;
  }
}
