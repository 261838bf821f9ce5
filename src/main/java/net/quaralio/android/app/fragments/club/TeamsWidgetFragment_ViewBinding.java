/*
 * Binds the widget's footer container and its two button layouts, and wires the buttons' clicks to
 * createNewTeam and seeAllTeams through debouncing listeners. The clicked views are kept in their
 * own fields so unbind can remove those listeners before the base binding's fields are cleared. A
 * second unbind throws because the target has already been set to null.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class TeamsWidgetFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TeamsWidgetFragment target;

  private View viewCreateTeam;

  private View viewSeeAllTeams;

  public TeamsWidgetFragment_ViewBinding(final TeamsWidgetFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.footerContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_footer_container, "field 'footerContainerLinearLayout'", LinearLayout.class);
    // Each button is looked up once and serves as both the field and the click source. The
    // description names both uses, so a missing id's error reports them.
    view = Utils.findRequiredView(source, R.id.ll_create_team_button, "field 'createTeamLinearLayout' and method 'createNewTeam'");
    target.createTeamLinearLayout = Utils.castView(view, R.id.ll_create_team_button, "field 'createTeamLinearLayout'", LinearLayout.class);
    viewCreateTeam = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createNewTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_see_all_teams_button, "field 'seeAllTeamsLinearLayout' and method 'seeAllTeams'");
    target.seeAllTeamsLinearLayout = Utils.castView(view, R.id.ll_see_all_teams_button, "field 'seeAllTeamsLinearLayout'", LinearLayout.class);
    viewSeeAllTeams = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.seeAllTeams();
      }
    });
  }

  @Override
  public void unbind() {
    TeamsWidgetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerContainerLinearLayout = null;
    target.createTeamLinearLayout = null;
    target.seeAllTeamsLinearLayout = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the unbound fragment.
    viewCreateTeam.setOnClickListener(null);
    viewCreateTeam = null;
    viewSeeAllTeams.setOnClickListener(null);
    viewSeeAllTeams = null;

    super.unbind();
  }
}
