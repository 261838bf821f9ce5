/*
 * Fills the seven view fields of the adapter's nested ViewHolder from a row view and clears them
 * again on unbind. Each field is looked up by its view id in the source view and cast to its
 * declared type. The holder keeps these references until unbind runs, and unbind may run only
 * once.
 */
package net.quaralio.android.app.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.views.RoundedImageView;

public class TeamMembershipsActivity$MembershipAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields were filled; null means unbind has already run.
   */
  private TeamMembershipsActivity.MembershipAdapter.ViewHolder target;

  @UiThread
  public TeamMembershipsActivity$MembershipAdapter$ViewHolder_ViewBinding(TeamMembershipsActivity.MembershipAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a bad
    // row layout fails here and not later. The quoted text names the field in that error.
    target.mTeamNameTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTeamNameTextView'", TextView.class);
    target.mMemberNameTextView = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'mMemberNameTextView'", TextView.class);
    target.mGroupNameTextView = Utils.findRequiredViewAsType(source, R.id.detail_text_group, "field 'mGroupNameTextView'", TextView.class);
    target.mMemberProfileImageView = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'mMemberProfileImageView'", ImageView.class);
    target.mTeamCrestImageView = Utils.findRequiredViewAsType(source, R.id.team_crest_picture, "field 'mTeamCrestImageView'", RoundedImageView.class);
    target.mTeamAvatarImageView = Utils.findRequiredViewAsType(source, R.id.team_avatar, "field 'mTeamAvatarImageView'", ImageView.class);
    target.mTeamAvatarOverlay = Utils.findRequiredViewAsType(source, R.id.team_avatar_dark_overlay, "field 'mTeamAvatarOverlay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamMembershipsActivity.MembershipAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, which exposes a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binder no longer points at the
    // holder even though the holder stays reachable elsewhere.
    this.target = null;

    target.mTeamNameTextView = null;
    target.mMemberNameTextView = null;
    target.mGroupNameTextView = null;
    target.mMemberProfileImageView = null;
    target.mTeamCrestImageView = null;
    target.mTeamAvatarImageView = null;
    target.mTeamAvatarOverlay = null;
  }
}
