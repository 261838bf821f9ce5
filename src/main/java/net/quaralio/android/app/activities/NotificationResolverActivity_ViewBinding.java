/*
 * Wires the activity's progress bar from the inflated layout with ButterKnife and releases it
 * again on unbind, while the base binding handles the fields of the parent activity class.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ProgressBar;

import net.quaralio.android.R;

public class NotificationResolverActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NotificationResolverActivity target;

  public NotificationResolverActivity_ViewBinding(NotificationResolverActivity target, View source) {
    super(target, source);

    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationResolverActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;

    super.unbind();
  }
}
