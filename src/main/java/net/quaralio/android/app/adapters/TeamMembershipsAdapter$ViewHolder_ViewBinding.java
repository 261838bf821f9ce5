/*
 * Fills the six view fields of a TeamMembershipsAdapter.ViewHolder from one team row and clears
 * them on unbind. ButterKnife.bind(holder, view) in the holder's constructor creates it. Each
 * lookup is required, so a row without one of the ids stops construction with an error that quotes
 * the field.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;
import net.quaralio.android.app.views.RoundedImageView;

public class TeamMembershipsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeamMembershipsAdapter.ViewHolder target;

  public TeamMembershipsAdapter$ViewHolder_ViewBinding(TeamMembershipsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.teamNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'teamNameTextView'", TextView.class);
    target.memberNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'memberNameTextView'", TextView.class);
    target.memberProfileImageView = Utils.findRequiredViewAsType(source, R.id.iv_member_profile, "field 'memberProfileImageView'", ImageView.class);
    // The crest is cast to RoundedImageView so that bind can set its corner rounding.
    target.teamCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_team_crest, "field 'teamCrestImageView'", RoundedImageView.class);
    target.teamAvatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_team_avatar, "field 'teamAvatarImageView'", ImageView.class);
    // The overlay is looked up as a plain View with no cast, since bind only changes its
    // visibility.
    target.teamAvatarOverlay = Utils.findRequiredView(source, R.id.vw_team_avatar_overlay, "field 'teamAvatarOverlay'");
  }

  @Override
  public void unbind() {
    TeamMembershipsAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamNameTextView = null;
    target.memberNameTextView = null;
    target.memberProfileImageView = null;
    target.teamCrestImageView = null;
    target.teamAvatarImageView = null;
    target.teamAvatarOverlay = null;
  }
}
