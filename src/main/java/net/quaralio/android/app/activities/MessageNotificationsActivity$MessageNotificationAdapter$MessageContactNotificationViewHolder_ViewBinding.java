/*
 * Fills a contact row holder with the six views it needs, found by ID in the row and cast to each
 * field's type, and nulls them again on unbind. The holder's constructor reaches this class
 * through ButterKnife.bind, so the row layout must contain every ID listed here. Several IDs are
 * also used by the member row, so each holder only finds them inside its own row view.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MessageNotificationsActivity$MessageNotificationAdapter$MessageContactNotificationViewHolder_ViewBinding implements Unbinder {
  private MessageNotificationsActivity.MessageNotificationAdapter.MessageContactNotificationViewHolder target;

  public MessageNotificationsActivity$MessageNotificationAdapter$MessageContactNotificationViewHolder_ViewBinding(
      MessageNotificationsActivity.MessageNotificationAdapter.MessageContactNotificationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, naming the field in
    // the message. A broken layout therefore fails when the row holder is built, not later when it
    // is drawn.
    target.mUserUnreachable = Utils.findRequiredViewAsType(source, R.id.iv_unreachable, "field 'mUserUnreachable'", ImageView.class);
    target.mTvUserFullName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvUserFullName'", TextView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusText'", TextView.class);
    target.smsSwitch = Utils.findRequiredViewAsType(source, R.id.sw_sms, "field 'smsSwitch'", SwitchCompat.class);
    target.mChildIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.iv_child_indicator, "field 'mChildIndicatorImageView'", ImageView.class);
    target.mNotifyOptionsTextView = Utils.findRequiredViewAsType(source, R.id.tv_notification_options, "field 'mNotifyOptionsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageNotificationsActivity.MessageNotificationAdapter.MessageContactNotificationViewHolder target = this.target;
    // A second unbind throws because the first call clears target. After that, every view field of
    // the holder is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserUnreachable = null;
    target.mTvUserFullName = null;
    target.mStatusText = null;
    target.smsSwitch = null;
    target.mChildIndicatorImageView = null;
    target.mNotifyOptionsTextView = null;
  }
}
