/*
 * Connects an AcceptedMembersAdapter row holder to the views of its row layout, and later
 * disconnects it. The constructor looks up five views by id in the source view and stores each one
 * in the matching holder field. unbind drops the holder reference and sets those same five fields
 * back to null.
 */
package net.quaralio.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;

public class AcceptedMembersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AcceptedMembersAdapter.ViewHolder target;

  public AcceptedMembersAdapter$ViewHolder_ViewBinding(AcceptedMembersAdapter.ViewHolder target,
      View source) {
    // Kept only so unbind can reach the holder; a null here means the bindings were already
    // cleared.
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_member_name, "field 'nameTextView'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_club_member_avatar, "field 'avatarImageView'", CircleImageView.class);
    target.dividerView = Utils.findRequiredView(source, R.id.vw_club_member_divider, "field 'dividerView'");
    target.chevronImageView = Utils.findRequiredViewAsType(source, R.id.iv_club_member_chevron, "field 'chevronImageView'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_member_description, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AcceptedMembersAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of passing silently, so each binder is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.avatarImageView = null;
    target.dividerView = null;
    target.chevronImageView = null;
    target.descriptionTextView = null;
  }
}
