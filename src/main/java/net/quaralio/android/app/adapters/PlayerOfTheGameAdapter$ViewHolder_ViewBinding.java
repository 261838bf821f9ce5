/*
 * Finds the seven views of a player-of-the-game row inside source and assigns them to the holder's
 * fields, clearing them to null on unbind. A lookup throws when its id is missing or, for typed
 * lookups, when the view has another class. So the avatar must be a CircleImageView and
 * pb_member_vote a ProgressBar. The stored target is cleared on the first unbind, so a second call
 * throws.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;

public class PlayerOfTheGameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayerOfTheGameAdapter.ViewHolder target;

  public PlayerOfTheGameAdapter$ViewHolder_ViewBinding(PlayerOfTheGameAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvCounterNoTextView = Utils.findRequiredViewAsType(source, R.id.tv_counter_no, "field 'tvCounterNoTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_member_name, "field 'nameTextView'", TextView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_club_member_avatar, "field 'avatarImageView'", CircleImageView.class);
    // dividerView is fetched untyped and stays a plain View.
    target.dividerView = Utils.findRequiredView(source, R.id.vw_club_member_divider, "field 'dividerView'");
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_member_description, "field 'descriptionTextView'", TextView.class);
    target.tvMembervoteTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_vote, "field 'tvMembervoteTextView'", TextView.class);
    target.pb_member_vote = Utils.findRequiredViewAsType(source, R.id.pb_member_vote, "field 'pb_member_vote'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PlayerOfTheGameAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCounterNoTextView = null;
    target.nameTextView = null;
    target.avatarImageView = null;
    target.dividerView = null;
    target.descriptionTextView = null;
    target.tvMembervoteTextView = null;
    target.pb_member_vote = null;
  }
}
