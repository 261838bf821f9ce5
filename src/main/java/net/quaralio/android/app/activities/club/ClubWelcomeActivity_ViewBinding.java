package net.quaralio.android.app.activities.club;

import a2.b_2;
import a2.c_2;

import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;

public class ClubWelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ClubWelcomeActivity target;

  /**
   * Held only so a() can detach its click listener.
   */
  private View getStartedView;

  public ClubWelcomeActivity_ViewBinding(final ClubWelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.clubNameTextView = c_2.e(source, R.id.tv_club_name, "field 'clubNameTextView'", TextView.class);

    // The get-started view is bound for its click alone; no field on the activity receives it.
    View view = c_2.d(source, R.id.tv_get_started, "method 'getStartedClicked'");
    getStartedView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clickedView) {
        target.getStartedClicked();
      }
    });
  }

  @Override
  public void a() {
    ClubWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubNameTextView = null;

    getStartedView.setOnClickListener(null);
    getStartedView = null;

    super.a();
  }
}
