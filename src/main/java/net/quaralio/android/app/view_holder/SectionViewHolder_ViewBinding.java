/*
 * Binds a SectionViewHolder to a layout by requiring a TextView with id event_horizon inside the
 * given view; ButterKnife's lookup throws if that view is missing or of another type.
 */
package net.quaralio.android.app.view_holder;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class SectionViewHolder_ViewBinding implements Unbinder {

  public SectionViewHolder_ViewBinding(SectionViewHolder target, View view) {
    TextView eventHorizon = Utils.findRequiredViewAsType(view, R.id.event_horizon, "field 'eventHorizon'", TextView.class);
    // The holder has no field to receive the bound view.
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
