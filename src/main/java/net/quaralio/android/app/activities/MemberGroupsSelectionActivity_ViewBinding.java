/*
 * Extends the base activity binding by looking up the screen's RecyclerView and storing it in the
 * activity's field. unbind clears the target, nulls that field, and then lets the base binding
 * release its own fields; it throws if run a second time.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;

public class MemberGroupsSelectionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MemberGroupsSelectionActivity target;

  public MemberGroupsSelectionActivity_ViewBinding(MemberGroupsSelectionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.memberGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_member_groups, "field 'memberGroupsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberGroupsSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberGroupsRecyclerView = null;

    super.unbind();
  }
}
