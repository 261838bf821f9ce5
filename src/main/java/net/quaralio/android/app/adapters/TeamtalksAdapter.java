/*
 * Shows a paged list of team talk messages on top of AdvertisementPagerAdapter. createCall
 * requests each page for the current club id and team id through ApiClient. Content holders are
 * inflated from message_list_row and filled by MessageViewHolder.bind. bind shows the title, the
 * author, a relative update time in the zone timeZoneId, the body prefixed with the author's name,
 * and the comment count. A tap on the row reports the position to clickListener.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.DateUtils;
import app.util.HtmlUtils;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

public class TeamtalksAdapter extends AdvertisementPagerAdapter<Message, TeamtalksAdapter.MessageViewHolder> {

    private String timeZoneId;

    public TeamtalksAdapter(Context context, String timeZoneId) {
        super(context);
        this.timeZoneId = timeZoneId;
    }

    @Override
    protected int getContentCount(int position) {
        return 0;
    }

    @Override
    protected String getAdPlacementName() {
        return "app_team_talk_message_details";
    }

    @Override
    protected PagedRecyclerAdapter<Message>.ItemViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.message_list_row, parent, false));
    }

    @Override
    protected void bindContentViewHolder(PagedRecyclerAdapter<Message>.ItemViewHolder holder, int position) {
        // createContentViewHolder here only ever returns MessageViewHolder, and this cast depends
        // on that.
        MessageViewHolder messageHolder = (MessageViewHolder)holder;
        messageHolder.bind(position);
    }

    @Override
    protected Call<ArrayList<Message>> createCall(int page) {
        // The page number goes to the API unchanged. The base class starts counting from
        // PagedRecyclerAdapter.firstPage.
        return ApiClient.getTeamtalkApi().getTeamtalks(ClubMembership.getClubId(), TeamMembership.getTeamId(), page);
    }

    class MessageViewHolder extends PagedRecyclerAdapter.ItemViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_message_list_container)
        LinearLayout messageContainerLinearLayout;
        @BindView(R.id.v_top_divider)
        View topDividerView;
        @BindView(R.id.tv_message_title)
        TextView messageTitleTextView;
        @BindView(R.id.tv_author)
        TextView authorTextView;
        @BindView(R.id.tv_message_body)
        TextView messageBodyTextView;
        @BindView(R.id.tv_comments_count)
        TextView commentsCountTextView;
        @BindView(R.id.tv_create_time)
        TextView createTimeTextView;

        public MessageViewHolder(View view) {
            super(view);
        }

        void bind(final int position) {
            // The divider is hidden at position 0, so the first row has no line above it.
            topDividerView.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
            Message message = getItem(position);
            // set message details
            messageTitleTextView.setText(message.getShortTitle());
            authorTextView.setText(message.getAuthorName());
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
            createTimeTextView.setText(
                    DateUtils.getRelativeTimeTitle(context, Long.parseLong(message.getUpdated_at()) * 1000, "dd MMMM HH:mm", timeZone));
            // Concatenating with a String calls toString on the converted body, so the result is
            // plain text of the form "Author: body" with no spans.
            String timeSpanContent = message.getAuthorName() + ": " + HtmlUtils.toSpannedWithLineBreaks(message.getBody(), true);
            messageBodyTextView.setText(timeSpanContent);
            commentsCountTextView.setText(String.valueOf((int) message.getCommentCount()));

            // A new listener is attached on every bind and captures the position at bind time.
            // That position is what onChoiceSelected receives.
            messageContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onChoiceSelected(position);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }
}
