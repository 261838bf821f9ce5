package net.quaralio.android.app.activities;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quaralio.android.R;

public class MyTeamsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyTeamsActivity target;

  private View clickView;

  /**
   * Binds required views, failing if any id is absent. tv_view_my_clubs is both a field and the
   * click target for viewMyClubsClicked.
   */
  public MyTeamsActivity_ViewBinding(final MyTeamsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewMyClubsContainerRelativeLayout = ViewFinder.findRequiredViewAsType(source, R.id.rl_view_my_clubs_container, "field 'viewMyClubsContainerRelativeLayout'", RelativeLayout.class);
    View view = ViewFinder.findRequiredView(source, R.id.tv_view_my_clubs, "field 'viewMyClubsTextView' and method 'viewMyClubsClicked'");
    target.viewMyClubsTextView = ViewFinder.castView(view, R.id.tv_view_my_clubs, "field 'viewMyClubsTextView'", TextView.class);
    // Kept so unbind can remove the listener.
    clickView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.viewMyClubsClicked();
      }
    });
    target.teamsGridView = ViewFinder.findRequiredViewAsType(source, R.id.gv_teams, "field 'teamsGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    MyTeamsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Fields and the click listener are cleared so the bound views no longer reference the
    // activity.
    target.viewMyClubsContainerRelativeLayout = null;
    target.viewMyClubsTextView = null;
    target.teamsGridView = null;

    clickView.setOnClickListener(null);
    clickView = null;

    super.unbind();
  }
}
