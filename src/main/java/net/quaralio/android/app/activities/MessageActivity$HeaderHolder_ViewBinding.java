/*
 * Looks up the eight header views of a message screen inside a given root view and stores them in
 * the fields of a HeaderHolder, then clears those same fields on unbind. The constructor does
 * every lookup at once, so each resource id must exist in the header layout with the expected view
 * class. unbind may be called once; after that the holder no longer references any header view.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;

public class MessageActivity$HeaderHolder_ViewBinding implements Unbinder {
  private MessageActivity.HeaderHolder target;

  /**
   * Each lookup throws, using the quoted field description in its message, if the id is missing or
   * the view has another type, so a layout change must keep these ids and view classes in step.
   */
  public MessageActivity$HeaderHolder_ViewBinding(MessageActivity.HeaderHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.tv_message_body, "field 'messageTextView'", TextView.class);
    target.messageAuthorTextView = Utils.findRequiredViewAsType(source, R.id.tv_message_author, "field 'messageAuthorTextView'", TextView.class);
    target.messageTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'messageTimeTextView'", TextView.class);
    target.messageAuthorImageView = Utils.findRequiredViewAsType(source, R.id.iv_message_author_profile, "field 'messageAuthorImageView'", CircleImageView.class);
    target.commentCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'commentCountTextView'", TextView.class);
    target.notifySquadButton = Utils.findRequiredViewAsType(source, R.id.btn_notify_squad, "field 'notifySquadButton'", Button.class);
    target.toggleMessageSizeTextView = Utils.findRequiredViewAsType(source, R.id.tv_toggle_message, "field 'toggleMessageSizeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageActivity.HeaderHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.messageTextView = null;
    target.messageAuthorTextView = null;
    target.messageTimeTextView = null;
    target.messageAuthorImageView = null;
    target.commentCountTextView = null;
    target.notifySquadButton = null;
    target.toggleMessageSizeTextView = null;
  }
}
