/*
 * Binds the action bar holder's title, SMS count and SMS container fields to views in the custom
 * action bar view, looking each up by ID, and sets them back to null on unbind.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class MessageNotificationsActivity$ActionBarViewHolder_ViewBinding implements Unbinder {
  private MessageNotificationsActivity.ActionBarViewHolder target;

  public MessageNotificationsActivity$ActionBarViewHolder_ViewBinding(
      MessageNotificationsActivity.ActionBarViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the source view's subtree by ID and casts the result. A missing ID or a
    // wrong view type makes it throw, with the quoted field name in the message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mSmsCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'mSmsCountTextView'", TextView.class);
    target.mSmsContainer = Utils.findRequiredViewAsType(source, R.id.rl_sms, "field 'mSmsContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MessageNotificationsActivity.ActionBarViewHolder target = this.target;
    // Unbinding twice throws because the first call clears target. After that, the holder's view
    // fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mSmsCountTextView = null;
    target.mSmsContainer = null;
  }
}
