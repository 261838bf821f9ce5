/*
 * Binds ContactInfoFormActivity's overlay, email field, phone field and members-info checkbox from
 * the root view. unbind() nulls all four fields and throws on a second call.
 */
package net.quaralio.android.app.activities.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity_ViewBinding;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

public class ContactInfoFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ContactInfoFormActivity target;

  public ContactInfoFormActivity_ViewBinding(ContactInfoFormActivity target, View source) {
    super(target, source);

    this.target = target;

    // The overlay is bound as a plain View, so no type check is made. The other three lookups
    // throw if the view is absent or of the wrong class.
    target.overlayView = Utils.findRequiredView(source, R.id.v_overlay, "field 'overlayView'");
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", ValidationEditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", PhoneEditText.class);
    target.allowClubMembersToSeeEachOtherInfoCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_allow_club_members_to_see_each_other_info, "field 'allowClubMembersToSeeEachOtherInfoCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ContactInfoFormActivity target = this.target;
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlayView = null;
    target.emailEditText = null;
    target.phoneEditText = null;
    target.allowClubMembersToSeeEachOtherInfoCheckBox = null;

    super.unbind();
  }
}
