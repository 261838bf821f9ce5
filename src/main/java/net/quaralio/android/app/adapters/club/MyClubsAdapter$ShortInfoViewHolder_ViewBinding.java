/*
 * Connects the two team slots of one team row (container, crest and name for each) to a
 * MyClubsAdapter.ShortInfoViewHolder by resource id, and sets all six fields back to null on
 * unbind.
 */
package net.quaralio.android.app.adapters.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MyClubsAdapter$ShortInfoViewHolder_ViewBinding implements Unbinder {
  private MyClubsAdapter.ShortInfoViewHolder target;

  /**
   * Every lookup here is typed. A missing id, or a view that is not the requested RelativeLayout,
   * ImageView or TextView, fails at once with the quoted field description in the message. The
   * target does not need to be a RecyclerView holder; any object with these fields can be bound
   * this way.
   */
  public MyClubsAdapter$ShortInfoViewHolder_ViewBinding(MyClubsAdapter.ShortInfoViewHolder target,
      View source) {
    this.target = target;

    target.team1ContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_team_1_container, "field 'team1ContainerRelativeLayout'", RelativeLayout.class);
    target.team1CrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_team_1_crest, "field 'team1CrestImageView'", ImageView.class);
    target.team1NameTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_1_name, "field 'team1NameTextView'", TextView.class);
    target.team2ContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_team_2_container, "field 'team2ContainerRelativeLayout'", RelativeLayout.class);
    target.team2CrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_team_2_crest, "field 'team2CrestImageView'", ImageView.class);
    target.team2NameTextView = Utils.findRequiredViewAsType(source, R.id.tv_team_2_name, "field 'team2NameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyClubsAdapter.ShortInfoViewHolder target = this.target;
    // A second unbind call throws instead of running twice. The target reference is cleared before
    // the fields, so this binder no longer holds the row's holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.team1ContainerRelativeLayout = null;
    target.team1CrestImageView = null;
    target.team1NameTextView = null;
    target.team2ContainerRelativeLayout = null;
    target.team2CrestImageView = null;
    target.team2NameTextView = null;
  }
}
