/*
 * Feeds a ListView with team talk comments, newest first, reusing row views through a holder
 * stored in each row's tag. addComment puts a comment at the front, setComments swaps in the
 * caller's list, and removeComment drops a comment by equality. Each row shows the author, body,
 * posted time and a creation timestamp formatted in the zone timeZoneId, and loads the avatar
 * through MediaHelper. The delete control calls the CommentActionListener and is visible only when
 * canDeleteAny is set or the current membership created that comment.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.DateUtils;
import app.util.MediaHelper;

import listeners.CommentActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MessageComment;
import net.quaralio.android.app.models.TeamMembership;

public class TeamtalkCommentsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageComment> comments;
    private CommentActionListener listener;
    private boolean canDeleteAny;
    private String timeZoneId;

    public TeamtalkCommentsAdapter(Context context, CommentActionListener listener, boolean canDeleteAny, String timeZoneId) {
        this.context = context;
        this.listener = listener;
        this.canDeleteAny = canDeleteAny;
        inflater = LayoutInflater.from(context);
        comments = new ArrayList<>();
        this.timeZoneId = timeZoneId;
    }

    public void addComment(MessageComment comment) {
        if(comments == null) {
            comments = new ArrayList<>();
        }
        // The reverse, add, reverse steps place the new comment first. For example, [B, A] becomes
        // [A, B], then [A, B, C], then [C, B, A]. The list is changed in place, so a list passed
        // to setComments changes as well.
        Collections.reverse(comments);
        comments.add(comment);
        Collections.reverse(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public MessageComment getItem(int position) {
        // Unlike getCount, this has no null check and indexes the list directly.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        CommentViewHolder holder;
        // A new row is inflated only when the ListView has no view to recycle. A recycled row
        // already holds its holder in the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.message_comment_list_row, parent, false);
            holder = new CommentViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (CommentViewHolder) rowView.getTag();
        }
        final MessageComment comment = comments.get(position);
        holder.authorNameTextView.setText(comment.getPostedBy());
        holder.messageCommentTextView.setText(comment.getBody());
        holder.commentTimeTextView.setText(comment.getPostedAt());
        holder.commentDateTimeTextView.setText(DateUtils.formatTimestamp(context, comment.getCreated_at(), "EEE dd MMM yyyy  HH:mm", TimeZone.getTimeZone(timeZoneId)));

        MediaHelper.loadImage2(context, comment.getAvatarThumbUrl(), holder.imageView);

        // The click handler below uses the captured comment, not this tag.
        holder.deleteCommentImageButton.setTag(position);
        // A new listener is attached on every bind. It replaces the one left by the item the
        // recycled row showed before.
        holder.deleteCommentImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteCommentClicked(comment);
                }
            }
        });

        // show the delete button if any comment may be deleted or the current member wrote this one,
        // otherwise hide it
        if (canDeleteAny || comment.isCreator(TeamMembership.getCurrentMembership())) {
            holder.deleteCommentImageButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteCommentImageButton.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * List.remove(Object) removes only the first element that equals the given comment, by
     * MessageComment's equals.
     */
    public void removeComment(MessageComment comment) {
        if (comment != null && comments != null) {
            comments.remove(comment);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list itself, not a copy. addComment and removeComment then change that
     * same list.
     */
    public void setComments(ArrayList<MessageComment> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * The view fields are package-private so the separate binding class in this package can assign
     * them.
     */
    class CommentViewHolder {

        @BindView(R.id.tv_comment_author_name)
        TextView authorNameTextView;
        @BindView(R.id.tv_comment_date_time)
        TextView commentDateTimeTextView;
        @BindView(R.id.tv_comment_body)
        TextView messageCommentTextView;
        @BindView(R.id.tv_comment_time)
        TextView commentTimeTextView;
        @BindView(R.id.iv_comment_author_profile)
        ImageView imageView;
        @BindView(R.id.ib_delete_comment)
        ImageView deleteCommentImageButton;

        CommentViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
