/*
 * Fills the five view fields of a StandbyAdapter.ViewHolder from one standby row and clears them
 * again on unbind. ButterKnife.bind(holder, view) creates it inside the holder's constructor, so
 * all fields exist before bind() runs. A missing id, or a view of another type, makes construction
 * fail with an error naming the quoted field.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class StandbyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StandbyAdapter.ViewHolder target;

  public StandbyAdapter$ViewHolder_ViewBinding(StandbyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'profileImageView'", ImageView.class);
    target.removeImageView = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'removeImageView'", ImageView.class);
    target.smsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_sms, "field 'smsCheckBox'", CheckBox.class);
    target.notifyOptions = Utils.findRequiredViewAsType(source, R.id.tv_notify_options, "field 'notifyOptions'", TextView.class);
  }

  @Override
  public void unbind() {
    StandbyAdapter.ViewHolder target = this.target;
    // Nulling target first makes a repeated unbind throw rather than succeed twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.profileImageView = null;
    target.removeImageView = null;
    target.smsCheckBox = null;
    target.notifyOptions = null;
  }
}
