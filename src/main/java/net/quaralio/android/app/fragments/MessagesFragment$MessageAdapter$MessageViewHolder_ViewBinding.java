/*
 * Binds the six views of one message row to the fields of a MessageViewHolder by resource id, and
 * clears those fields again on unbind. Each Utils.findRequiredViewAsType call looks up the id
 * under source and casts the view to the given class, and the quoted field name labels the error
 * raised when the view is absent or of another type. The constructor must run before the holder's
 * fields are read, and unbind may be called only once.
 */
package net.quaralio.android.app.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;

public class MessagesFragment$MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards is how a repeated unbind is detected.
   */
  private MessagesFragment.MessageAdapter.MessageViewHolder target;

  @UiThread
  public MessagesFragment$MessageAdapter$MessageViewHolder_ViewBinding(
      MessagesFragment.MessageAdapter.MessageViewHolder target, View source) {
    this.target = target;

    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", RelativeLayout.class);
    target.mMessageTitleTextView = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'mMessageTitleTextView'", TextView.class);
    target.mMessageInfoTextView = Utils.findRequiredViewAsType(source, R.id.message_info, "field 'mMessageInfoTextView'", TextView.class);
    target.mMessageBodyTextView = Utils.findRequiredViewAsType(source, R.id.message_body, "field 'mMessageBodyTextView'", TextView.class);
    target.mMemberPhotoImageView = Utils.findRequiredViewAsType(source, R.id.member_photo, "field 'mMemberPhotoImageView'", CircleImageView.class);
    target.mCommentCountTextView = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'mCommentCountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesFragment.MessageAdapter.MessageViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer refers to the holder.
    this.target = null;

    target.messageContainer = null;
    target.mMessageTitleTextView = null;
    target.mMessageInfoTextView = null;
    target.mMessageBodyTextView = null;
    target.mMemberPhotoImageView = null;
    target.mCommentCountTextView = null;
  }
}
