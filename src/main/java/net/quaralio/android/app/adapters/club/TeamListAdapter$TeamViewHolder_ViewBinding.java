/*
 * Butter Knife binding for a team row holder. The constructor looks up each child view of the row
 * by id and stores it in the holder's fields, and unbind clears those fields again. The holder's
 * constructor triggers this through ButterKnife.bind, so the fields are set before bind(position)
 * reads them.
 */
package net.quaralio.android.app.adapters.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.views.RoundedImageView;

public class TeamListAdapter$TeamViewHolder_ViewBinding implements Unbinder {
  private TeamListAdapter.TeamViewHolder target;

  public TeamListAdapter$TeamViewHolder_ViewBinding(TeamListAdapter.TeamViewHolder target,
      View source) {
    this.target = target;

    // Plain findViewById leaves the field null when the inflated layout has no such id. The
    // required lookups below throw instead.
    target.dividerView = source.findViewById(R.id.vw_divider);
    target.teamAvatarImageView = Utils.findRequiredViewAsType(source, R.id.iv_team_avatar, "field 'teamAvatarImageView'", ImageView.class);
    target.teamCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_team_crest, "field 'teamCrestImageView'", RoundedImageView.class);
    target.teamNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'teamNameTextView'", TextView.class);
    target.teamContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_team_container, "field 'teamContainerLinearLayout'", LinearLayout.class);
    target.teamAvatarOverlay = source.findViewById(R.id.vw_team_avatar_overlay);
  }

  @Override
  public void unbind() {
    TeamListAdapter.TeamViewHolder target = this.target;
    // Because the first call nulls target, a second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dividerView = null;
    target.teamAvatarImageView = null;
    target.teamCrestImageView = null;
    target.teamNameTextView = null;
    target.teamContainerLinearLayout = null;
    target.teamAvatarOverlay = null;
  }
}
