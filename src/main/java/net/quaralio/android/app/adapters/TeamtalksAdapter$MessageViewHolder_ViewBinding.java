/*
 * Assigns each view field of a TeamtalksAdapter message row holder by looking up its id in the row
 * view. The typed lookups cast to the field's type and fail when a view is missing or of another
 * type. The field name is given for the error message. unbind clears the stored holder first and
 * then nulls all seven fields. Calling unbind a second time throws IllegalStateException.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class TeamtalksAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private TeamtalksAdapter.MessageViewHolder target;

  public TeamtalksAdapter$MessageViewHolder_ViewBinding(TeamtalksAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // The divider is used only as a View, so the untyped lookup is enough and no cast is done.
    target.topDividerView = Utils.findRequiredView(source, R.id.v_top_divider, "field 'topDividerView'");
    target.messageContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_message_list_container, "field 'messageContainerLinearLayout'", LinearLayout.class);
    target.commentsCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_comments_count, "field 'commentsCountTextView'", TextView.class);
    target.authorTextView = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'authorTextView'", TextView.class);
    target.messageTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'messageTitleTextView'", TextView.class);
    target.messageBodyTextView = Utils.findRequiredViewAsType(source, R.id.tv_message_body, "field 'messageBodyTextView'", TextView.class);
    target.createTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'createTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamtalksAdapter.MessageViewHolder target = this.target;
    // Because target is set to null just below, this guard is what makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDividerView = null;
    target.messageContainerLinearLayout = null;
    target.commentsCountTextView = null;
    target.authorTextView = null;
    target.messageTitleTextView = null;
    target.messageBodyTextView = null;
    target.createTimeTextView = null;
  }
}
