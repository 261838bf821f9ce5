/*
 * Wires an AdditionalContactsAdapter holder to its row views. The constructor finds the divider,
 * the name, email and phone texts and the more icon by id. unbind drops the holder and sets all
 * five fields to null.
 */
package net.quaralio.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class AdditionalContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AdditionalContactsAdapter.ViewHolder target;

  public AdditionalContactsAdapter$ViewHolder_ViewBinding(
      AdditionalContactsAdapter.ViewHolder target, View source) {
    // Held only so unbind can find the holder; null afterwards marks a finished unbind.
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.vw_divider, "field 'divider'");
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_user_name, "field 'nameTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_user_email, "field 'emailTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_user_phone, "field 'phoneTextView'", TextView.class);
    target.moreImageView = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'moreImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdditionalContactsAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.nameTextView = null;
    target.emailTextView = null;
    target.phoneTextView = null;
    target.moreImageView = null;
  }
}
