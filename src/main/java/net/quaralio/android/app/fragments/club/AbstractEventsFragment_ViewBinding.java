/*
 * Connects the events fragment's fields to views in the inflated layout and copies four string
 * resources into its label fields. The filter container is looked up once and stored on both the
 * fragment and this object. It gets a click listener that calls openFilterScreen. unbind clears
 * every view field, removes that listener and can succeed only once. The base binding handles its
 * own fields in both steps.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class AbstractEventsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind and null afterwards. That is how a second unbind is detected.
   */
  private AbstractEventsFragment target;

  /**
   * Kept separately so that unbind can detach the click listener after the fragment's own field
   * has been cleared.
   */
  private View filterContainerView;

  @UiThread
  public AbstractEventsFragment_ViewBinding(final AbstractEventsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing view says
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.rl_filter, "field 'filterContainerRelativeLayout' and method 'openFilterScreen'");
    target.filterContainerRelativeLayout = Utils.castView(view, R.id.rl_filter, "field 'filterContainerRelativeLayout'", RelativeLayout.class);
    filterContainerView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the filter screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFilterScreen();
      }
    });
    target.eventRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_generic, "field 'eventRecyclerView'", RecyclerView.class);
    target.emptyStateLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_state, "field 'emptyStateLinearLayout'", LinearLayout.class);
    target.emptyListTextView = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'emptyListTextView'", TextView.class);
    target.emptyListMessageTextView = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'emptyListMessageTextView'", TextView.class);
    target.eventsFilterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filtered_event_type, "field 'eventsFilterTextView'", TextView.class);
    // Only the advertisement container is optional and stays null when the layout lacks it. Any
    // other missing view throws.
    target.advertisementContainerFrameLayout = Utils.findOptionalViewAsType(source, R.id.fl_advertisement_container, "field 'advertisementContainerFrameLayout'", FrameLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The labels are resolved through the view's context, so they follow its current
    // configuration.
    target.ALL_EVENTS = res.getString(R.string.all_events);
    target.UPCOMING = res.getString(R.string.upcoming);
    target.PAST = res.getString(R.string.past);
    target.UNRESPONDED = res.getString(R.string.unresponded);
  }

  @Override
  public void unbind() {
    AbstractEventsFragment target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterContainerRelativeLayout = null;
    target.eventRecyclerView = null;
    target.emptyStateLinearLayout = null;
    target.emptyListTextView = null;
    target.emptyListMessageTextView = null;
    target.eventsFilterTextView = null;
    target.advertisementContainerFrameLayout = null;

    // Removes the listener so the view no longer calls back into the released fragment.
    filterContainerView.setOnClickListener(null);
    filterContainerView = null;

    super.unbind();
  }
}
