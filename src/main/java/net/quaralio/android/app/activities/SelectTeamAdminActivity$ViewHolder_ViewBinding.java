/*
 * Links a SelectTeamAdminActivity.ViewHolder to the views of one inflated row. The constructor
 * looks up the row container and the name text by id and stores them in the holder, and unbind
 * clears them again.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class SelectTeamAdminActivity$ViewHolder_ViewBinding implements Unbinder {
  private SelectTeamAdminActivity.ViewHolder target;

  public SelectTeamAdminActivity$ViewHolder_ViewBinding(SelectTeamAdminActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.mainContainerView = Utils.findRequiredView(source, R.id.rl_main_container, "field 'mainContainerView'");
    target.memberNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'memberNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectTeamAdminActivity.ViewHolder target = this.target;
    // A second unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainerView = null;
    target.memberNameTextView = null;
  }
}
