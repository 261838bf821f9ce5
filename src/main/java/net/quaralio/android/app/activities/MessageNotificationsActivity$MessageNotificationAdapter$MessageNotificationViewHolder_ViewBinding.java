/*
 * Fills a member row holder with the nine views it needs, found by ID in the row view and cast to
 * each field's type, and nulls them again on unbind. The holder's constructor reaches this class
 * through ButterKnife.bind, so the member row layout must contain every ID listed here. IDs shared
 * with the contact row, such as the name, status, unreachable icon and SMS switch, are resolved
 * only inside the row view passed in.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MessageNotificationsActivity$MessageNotificationAdapter$MessageNotificationViewHolder_ViewBinding implements Unbinder {
  private MessageNotificationsActivity.MessageNotificationAdapter.MessageNotificationViewHolder target;

  public MessageNotificationsActivity$MessageNotificationAdapter$MessageNotificationViewHolder_ViewBinding(
      MessageNotificationsActivity.MessageNotificationAdapter.MessageNotificationViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, and the message names
    // the quoted field. A layout change that drops or retypes one of these views therefore breaks
    // row creation at once.
    target.mNotifyRecipientCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_on_notify_list, "field 'mNotifyRecipientCheckbox'", CheckBox.class);
    target.mMemberUnreachableImageView = Utils.findRequiredViewAsType(source, R.id.iv_unreachable, "field 'mMemberUnreachableImageView'", ImageView.class);
    target.mMemberNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mMemberNameTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTextView'", TextView.class);
    target.mSendNotificationImageView = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'mSendNotificationImageView'", ImageView.class);
    target.mSendNotificationTextView = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mSendNotificationTextView'", TextView.class);
    target.mSendNotificationContainer = Utils.findRequiredViewAsType(source, R.id.rl_send_container, "field 'mSendNotificationContainer'", RelativeLayout.class);
    target.mNotifyOptionsTextView = Utils.findRequiredViewAsType(source, R.id.tv_notification_options, "field 'mNotifyOptionsTextView'", TextView.class);
    target.smsSwitch = Utils.findRequiredViewAsType(source, R.id.sw_sms, "field 'smsSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MessageNotificationsActivity.MessageNotificationAdapter.MessageNotificationViewHolder target = this.target;
    // Unbinding twice throws because the first call clears target. The holder cannot be used after
    // this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder stop referring to the row's views once it is unbound.
    target.mNotifyRecipientCheckbox = null;
    target.mMemberUnreachableImageView = null;
    target.mMemberNameTextView = null;
    target.mStatusTextView = null;
    target.mSendNotificationImageView = null;
    target.mSendNotificationTextView = null;
    target.mSendNotificationContainer = null;
    target.mNotifyOptionsTextView = null;
    target.smsSwitch = null;
  }
}
