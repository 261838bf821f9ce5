/*
 * Looks up the three views of a member-group row inside source and stores them in the holder's
 * fields, and unbind sets them back to null. The holder reference is cleared on the first unbind,
 * so a second unbind throws.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MemberGroupsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberGroupsAdapter.ViewHolder target;

  public MemberGroupsAdapter$ViewHolder_ViewBinding(MemberGroupsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from source or the view is not a
    // RelativeLayout, so the row layout must contain all three ids.
    target.containerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'containerRelativeLayout'", RelativeLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.vw_divider, "field 'divider'");
    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'groupNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberGroupsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerRelativeLayout = null;
    target.divider = null;
    target.groupNameTextView = null;
  }
}
