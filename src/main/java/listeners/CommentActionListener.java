/*
 * Single callback carrying the MessageComment whose deletion is requested.
 */
package listeners;

import net.quaralio.android.app.models.MessageComment;

public interface CommentActionListener {

    void onDeleteCommentClicked(MessageComment comment);
}
