/*
 * Assigns each view field of a TeamtalkCommentsAdapter comment row holder by looking up its id in
 * the row view. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type,
 * and the field name is given for the error message. unbind drops the holder reference and nulls
 * every field. A second unbind call throws instead of running silently.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class TeamtalkCommentsAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private TeamtalkCommentsAdapter.CommentViewHolder target;

  public TeamtalkCommentsAdapter$CommentViewHolder_ViewBinding(
      TeamtalkCommentsAdapter.CommentViewHolder target, View source) {
    this.target = target;

    target.authorNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_comment_author_name, "field 'authorNameTextView'", TextView.class);
    target.messageCommentTextView = Utils.findRequiredViewAsType(source, R.id.tv_comment_body, "field 'messageCommentTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_comment_author_profile, "field 'imageView'", ImageView.class);
    target.commentTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'commentTimeTextView'", TextView.class);
    // The delete control is looked up as an ImageView, which matches the field's declared type in
    // the holder.
    target.deleteCommentImageButton = Utils.findRequiredViewAsType(source, R.id.ib_delete_comment, "field 'deleteCommentImageButton'", ImageView.class);
    target.commentDateTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_comment_date_time, "field 'commentDateTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamtalkCommentsAdapter.CommentViewHolder target = this.target;
    // The target is cleared before the fields are nulled, so a repeated call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorNameTextView = null;
    target.messageCommentTextView = null;
    target.imageView = null;
    target.commentTimeTextView = null;
    target.deleteCommentImageButton = null;
    target.commentDateTimeTextView = null;
  }
}
