/*
 * Binds the fragment's four view fields to the views with matching ids in the inflated layout,
 * after the base binding handles the inherited fields, and clears them again on unbind. Each
 * lookup is required, so a layout missing any of these ids fails at bind time rather than later. A
 * second unbind throws because the target reference is already cleared.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class TeamListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TeamListFragment target;

  public TeamListFragment_ViewBinding(TeamListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if the id is absent or the view is not a RecyclerView. The quoted string
    // names the field in that error.
    target.teamsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_teams, "field 'teamsRecyclerView'", RecyclerView.class);
    target.emptyStateHorizontalView = Utils.findRequiredView(source, R.id.vw_empty_state_teams_orientation_horizontal, "field 'emptyStateHorizontalView'");
    target.emptyStateVerticalView = Utils.findRequiredView(source, R.id.vw_empty_state_teams_orientation_vertical, "field 'emptyStateVerticalView'");
    target.noTeamsAndPermissionsViewContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_no_teams_and_permissions_view_container, "field 'noTeamsAndPermissionsViewContainerFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TeamListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamsRecyclerView = null;
    target.emptyStateHorizontalView = null;
    target.emptyStateVerticalView = null;
    target.noTeamsAndPermissionsViewContainerFrameLayout = null;

    // The base binding is cleared last, after this class's own fields have been set to null.
    super.unbind();
  }
}
