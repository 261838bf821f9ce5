/*
 * Binds ClubTeamListActivity's club name heading from the root view. unbind() nulls it and throws
 * if run a second time.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;

/**
 * Binds the club name heading of ClubTeamListActivity. unbind() clears it and throws if called a second
 * time.
 */
public class ClubTeamListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ClubTeamListActivity target;

  public ClubTeamListActivity_ViewBinding(ClubTeamListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if tv_club_name_teams is absent from source or is not a TextView.
    target.clubNameTeamsTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_name_teams, "field 'clubNameTeamsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ClubTeamListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubNameTeamsTextView = null;

    super.unbind();
  }
}
