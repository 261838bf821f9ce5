/*
 * Connects the four views of one club-member row to the fields of a MemberListAdapter.ViewHolder
 * by resource id, and sets those fields back to null when unbind is called.
 */
package net.quaralio.android.app.adapters.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;

public class MemberListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberListAdapter.ViewHolder target;

  /**
   * Each lookup fails at once if source has no view with that id. The quoted field description
   * appears in ButterKnife's error message. The typed variant also rejects a view of the wrong
   * class.
   */
  public MemberListAdapter$ViewHolder_ViewBinding(MemberListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.memberContainer = Utils.findRequiredView(source, R.id.rl_club_member_container, "field 'memberContainer'");
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_member_name, "field 'nameTextView'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_club_member_avatar, "field 'avatarImageView'", CircleImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.vw_club_member_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    MemberListAdapter.ViewHolder target = this.target;
    // unbind can run only once: a second call throws. The target reference is dropped before the
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberContainer = null;
    target.nameTextView = null;
    target.avatarImageView = null;
    target.divider = null;
  }
}
