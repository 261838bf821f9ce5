/*
 * Binds ClubWelcomeActivity's club name TextView and makes the get-started view call
 * getStartedClicked() through a debouncing listener. unbind() nulls the field, detaches that
 * listener and throws if run twice.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;

public class ClubWelcomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ClubWelcomeActivity target;

  /**
   * Held only so unbind() can detach its click listener.
   */
  private View getStartedView;

  public ClubWelcomeActivity_ViewBinding(final ClubWelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.clubNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_club_name, "field 'clubNameTextView'", TextView.class);

    // Only a method is bound to this view, so the activity gets no field for it and the view is
    // kept here in getStartedView instead.
    View view = Utils.findRequiredView(source, R.id.tv_get_started, "method 'getStartedClicked'");
    getStartedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.getStartedClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClubWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubNameTextView = null;

    // The listener holds the activity, so it is removed here before the reference is dropped.
    getStartedView.setOnClickListener(null);
    getStartedView = null;

    super.unbind();
  }
}
