/*
 * Binds ClubInfoActivity's contact-us FrameLayout from the root view. unbind() nulls that field
 * and then defers to the base binding.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;

/**
 * Binds the contact-us container of ClubInfoActivity. unbind() clears it and may run only once; later
 * calls throw.
 */
public class ClubInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ClubInfoActivity target;

  public ClubInfoActivity_ViewBinding(ClubInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if fl_club_contact_us is absent from source or is not a FrameLayout.
    target.contactUsContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_club_contact_us, "field 'contactUsContainerFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ClubInfoActivity target = this.target;
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactUsContainerFrameLayout = null;

    super.unbind();
  }
}
