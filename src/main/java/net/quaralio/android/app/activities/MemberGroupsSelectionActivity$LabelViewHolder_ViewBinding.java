/*
 * Binds the one text view of a section label row to a LabelViewHolder's textView field and clears
 * that field on unbind. The lookup throws if the row has no TextView with that id, and a second
 * unbind throws because target is already null.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MemberGroupsSelectionActivity$LabelViewHolder_ViewBinding implements Unbinder {
  private MemberGroupsSelectionActivity.LabelViewHolder target;

  public MemberGroupsSelectionActivity$LabelViewHolder_ViewBinding(
      MemberGroupsSelectionActivity.LabelViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberGroupsSelectionActivity.LabelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
