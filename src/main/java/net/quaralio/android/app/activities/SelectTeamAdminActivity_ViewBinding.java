/*
 * Wires SelectTeamAdminActivity's list, its content container and the add-admin button to views
 * found in source, after the base binding has done its part. unbind reverses each step and then
 * hands over to the base class.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;

public class SelectTeamAdminActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectTeamAdminActivity target;

  private View addTeamAdminView;

  public SelectTeamAdminActivity_ViewBinding(final SelectTeamAdminActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainContainerView = Utils.findRequiredView(source, R.id.v_main_container, "field 'mainContainerView'");
    target.containerRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_container, "field 'containerRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_team_admin, "method 'addTeamAdminClicked'");
    addTeamAdminView = view;
    // ButterKnife's debouncing listener drops further clicks that arrive in quick succession, so
    // one tap runs addTeamAdminClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addTeamAdminClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTeamAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainerView = null;
    target.containerRecyclerView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the activity after unbind.
    addTeamAdminView.setOnClickListener(null);
    addTeamAdminView = null;

    super.unbind();
  }
}
