/*
 * Binds the team memberships screen's views to fields of its activity, and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the root to search. The
 * two-argument constructor does the lookups after the base binding has bound its own views. Unbind
 * nulls this class's fields before the base binding clears its own, so the target must not use
 * those fields after unbinding.
 */
package net.quaralio.android.app.activities;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class TeamMembershipsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity only while bound; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private TeamMembershipsActivity target;

  @UiThread
  public TeamMembershipsActivity_ViewBinding(TeamMembershipsActivity target) {
    // The decor view is the whole window, so the search covers the entire layout that was set on
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamMembershipsActivity_ViewBinding(TeamMembershipsActivity target, View source) {
    // The base binding runs first, so the fields it owns are set before this class's lookups
    // start.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // type, and the message names the field.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mAdsContainer = Utils.findRequiredViewAsType(source, R.id.adsContainer, "field 'mAdsContainer'", LinearLayout.class);
    target.mTeamsGridView = Utils.findRequiredViewAsType(source, R.id.gv_teams, "field 'mTeamsGridView'", GridView.class);
    target.mPaymentsContainer = Utils.findRequiredViewAsType(source, R.id.rl_payments_container, "field 'mPaymentsContainer'", RelativeLayout.class);
    target.mPaymentsLogoImageView = Utils.findRequiredViewAsType(source, R.id.iv_payments_logo, "field 'mPaymentsLogoImageView'", ImageView.class);
    // This is bound as a plain View with no type check, while the two empty-list texts below are
    // checked as TextViews.
    target.emptyState = Utils.findRequiredView(source, R.id.empty_list_txt, "field 'emptyState'");
    target.emptyStateSubTxt = Utils.findRequiredViewAsType(source, R.id.empty_list_sub_text, "field 'emptyStateSubTxt'", TextView.class);
    target.emptyStateTxt = Utils.findRequiredViewAsType(source, R.id.empty_list_text, "field 'emptyStateTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamMembershipsActivity target = this.target;
    // A second call to unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mAdsContainer = null;
    target.mTeamsGridView = null;
    target.mPaymentsContainer = null;
    target.mPaymentsLogoImageView = null;
    target.emptyState = null;
    target.emptyStateSubTxt = null;
    target.emptyStateTxt = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
