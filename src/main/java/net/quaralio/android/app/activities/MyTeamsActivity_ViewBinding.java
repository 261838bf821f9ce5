/*
 * Connects MyTeamsActivity's annotated fields and click handler to views in the inflated layout,
 * and undoes this on unbind. Missing views fail at bind time through the required lookups. The
 * clubs text view gets a debounced click listener that calls viewMyClubsClicked.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quaralio.android.R;

public class MyTeamsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyTeamsActivity target;

  private View clickView;

  public MyTeamsActivity_ViewBinding(final MyTeamsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewMyClubsContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_view_my_clubs_container, "field 'viewMyClubsContainerRelativeLayout'", RelativeLayout.class);
    // One view serves both the viewMyClubsTextView field and the click handler, so it is looked up
    // once and kept in clickView for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_view_my_clubs, "field 'viewMyClubsTextView' and method 'viewMyClubsClicked'");
    target.viewMyClubsTextView = Utils.castView(view, R.id.tv_view_my_clubs, "field 'viewMyClubsTextView'", TextView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewMyClubsClicked();
      }
    });
    target.teamsGridView = Utils.findRequiredViewAsType(source, R.id.gv_teams, "field 'teamsGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    MyTeamsActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewMyClubsContainerRelativeLayout = null;
    target.viewMyClubsTextView = null;
    target.teamsGridView = null;

    // Removes the click listener so the view no longer calls back into the released activity.
    clickView.setOnClickListener(null);
    clickView = null;

    super.unbind();
  }
}
