/*
 * Binds the three view fields and the body line limit of a MessageActivity from its content view,
 * after the parent binding has bound the fields of the base activity. unbind clears these views
 * first and then lets the parent clear its own.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import net.quaralio.android.R;

public class MessageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessageActivity target;

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.addCommentContainer = Utils.findRequiredViewAsType(source, R.id.fl_add_comment_container, "field 'addCommentContainer'", FrameLayout.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'commentEditText'", EditText.class);
    target.commentsListView = Utils.findRequiredViewAsType(source, R.id.lv_comments, "field 'commentsListView'", ListView.class);
    // The line limit is read as a resource integer rather than looked up as a view, so unbind
    // leaves it as it is.
    target.messageBodyMaxLines = source.getContext().getResources().getInteger(R.integer.teamtalk_message_body_max_lines);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCommentContainer = null;
    target.commentEditText = null;
    target.commentsListView = null;

    // The parent's fields are cleared only after this class has released its own.
    super.unbind();
  }
}
