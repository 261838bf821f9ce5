/*
 * Binds EditMerchantAccountActivity's one field, maoNameEditText, to the ValidationEditText with
 * id et_mao_name, failing if that view is absent or of another type. unbind clears the field and
 * throws if called twice.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;

import net.quaralio.android.R;
import net.quaralio.android.app.views.ValidationEditText;

public class EditMerchantAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditMerchantAccountActivity target;

  public EditMerchantAccountActivity_ViewBinding(EditMerchantAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    target.maoNameEditText = Utils.findRequiredViewAsType(source, R.id.et_mao_name, "field 'maoNameEditText'", ValidationEditText.class);
  }

  @Override
  public void unbind() {
    EditMerchantAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maoNameEditText = null;

    super.unbind();
  }
}
