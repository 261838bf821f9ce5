/*
 * Fills the six view fields of a SquadAdapter.ViewHolder from one inflated squad row and can clear
 * them again. ButterKnife.bind(holder, view) in the holder's constructor creates this binding, so
 * every field is set before bind() first reads it. Each lookup is required: if the row layout
 * lacks one of the ids, or holds a different view type there, construction fails with an error
 * that quotes the field description.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class SquadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SquadAdapter.ViewHolder target;

  public SquadAdapter$ViewHolder_ViewBinding(SquadAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTextView'", TextView.class);
    target.detailsTextView = Utils.findRequiredViewAsType(source, R.id.tv_details, "field 'detailsTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'profileImageView'", ImageView.class);
    target.lineupStandbyButtonsContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_lineup_standby_buttons_container, "field 'lineupStandbyButtonsContainerLinearLayout'", LinearLayout.class);
    target.lineupImageView = Utils.findRequiredViewAsType(source, R.id.iv_lineup, "field 'lineupImageView'", ImageView.class);
    target.standbyImageView = Utils.findRequiredViewAsType(source, R.id.iv_standby, "field 'standbyImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SquadAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of quietly
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.detailsTextView = null;
    target.profileImageView = null;
    target.lineupStandbyButtonsContainerLinearLayout = null;
    target.lineupImageView = null;
    target.standbyImageView = null;
  }
}
