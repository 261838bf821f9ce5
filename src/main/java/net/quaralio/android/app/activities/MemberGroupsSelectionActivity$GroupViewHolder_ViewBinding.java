/*
 * Binds the four views of a group row to a GroupViewHolder by looking each one up by id in the
 * row's view and assigning it to the holder's field. A missing or wrongly typed view throws.
 * unbind nulls those fields and throws if it is called a second time.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MemberGroupsSelectionActivity$GroupViewHolder_ViewBinding implements Unbinder {
  private MemberGroupsSelectionActivity.GroupViewHolder target;

  public MemberGroupsSelectionActivity$GroupViewHolder_ViewBinding(
      MemberGroupsSelectionActivity.GroupViewHolder target, View source) {
    this.target = target;

    target.containerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'containerRelativeLayout'", RelativeLayout.class);
    // The divider is stored as a plain View because the holder only toggles its visibility.
    target.divider = Utils.findRequiredView(source, R.id.vw_divider, "field 'divider'");
    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'groupNameTextView'", TextView.class);
    target.checkImageView = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'checkImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MemberGroupsSelectionActivity.GroupViewHolder target = this.target;
    // Because target is cleared right after this check, a repeated unbind always reaches the
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerRelativeLayout = null;
    target.divider = null;
    target.groupNameTextView = null;
    target.checkImageView = null;
  }
}
