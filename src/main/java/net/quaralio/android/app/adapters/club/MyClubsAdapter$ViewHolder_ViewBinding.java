/*
 * Connects the ten views of a club card to a MyClubsAdapter.ViewHolder by resource id. These are
 * the card's container, crest and name, the member's name text, the team rows container, the
 * expand/collapse footer with its label and arrow icon, and the dividers above and below that
 * footer. On unbind, all ten fields are set back to null.
 */
package net.quaralio.android.app.adapters.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MyClubsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyClubsAdapter.ViewHolder target;

  /**
   * Each lookup fails as soon as the card has no view with the requested id, and the quoted field
   * description names the holder field in the error. A typed lookup also fails when the view is
   * not of the class the holder field declares.
   */
  public MyClubsAdapter$ViewHolder_ViewBinding(MyClubsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.clubContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_club_container, "field 'clubContainerRelativeLayout'", RelativeLayout.class);
    target.clubCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_club_crest, "field 'clubCrestImageView'", ImageView.class);
    target.clubNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_name, "field 'clubNameTextView'", TextView.class);
    target.teamsContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_teams_container, "field 'teamsContainerLinearLayout'", LinearLayout.class);
    target.footerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_footer, "field 'footerRelativeLayout'", RelativeLayout.class);
    // Both divider lookups are untyped because the holder fields are plain View. Any view with
    // these ids is accepted without a class check.
    target.aboveFooterDividerView = Utils.findRequiredView(source, R.id.v_above_footer_divider, "field 'aboveFooterDividerView'");
    target.belowFooterDividerView = Utils.findRequiredView(source, R.id.v_below_footer_divider, "field 'belowFooterDividerView'");
    target.expandCollapseTextView = Utils.findRequiredViewAsType(source, R.id.tv_expand_collapse, "field 'expandCollapseTextView'", TextView.class);
    target.expandCollapseImageView = Utils.findRequiredViewAsType(source, R.id.iv_expand_collapse, "field 'expandCollapseImageView'", ImageView.class);
    target.userInfosTextView = Utils.findRequiredViewAsType(source, R.id.tv_user_infos, "field 'userInfosTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyClubsAdapter.ViewHolder target = this.target;
    // Unbinding is single use: a second call throws IllegalStateException. The target is cleared
    // first, then every bound field of the holder is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubContainerRelativeLayout = null;
    target.clubCrestImageView = null;
    target.clubNameTextView = null;
    target.teamsContainerLinearLayout = null;
    target.footerRelativeLayout = null;
    target.aboveFooterDividerView = null;
    target.belowFooterDividerView = null;
    target.expandCollapseTextView = null;
    target.expandCollapseImageView = null;
    target.userInfosTextView = null;
  }
}
