/*
 * Loads game events page by page for the current club or team and shows each one as a row with a
 * day header, score, team names, start time and crests. createCall builds the request for a given
 * page number, and createContentViewHolder and bindContentViewHolder make and fill the rows.
 * ViewHolder uses the inherited context, timeZoneId and getItem, plus defaultTeamName. A row's day
 * header depends on the item just before it, so events on the same local day share one header.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.MediaHelper;
import app.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import app.session.ModuleContext;
import retrofit2.Call;

public class GamePagingAdapter extends EventsAdapter {

    /**
     * Shown as the host name whenever an event's own team name is empty.
     */
    private String defaultTeamName;

    private ModuleContext moduleContext;

    public GamePagingAdapter(Context context, String pendingTimeZoneId, String timeZoneId,
                             String defaultTeamName, ModuleContext moduleContext) {
        super(context, timeZoneId);
        // pendingTimeZoneId only feeds the request filter key in createCall, while the timeZoneId
        // passed to super is what bind uses to format dates and times.
        this.pendingTimeZoneId = pendingTimeZoneId;
        this.defaultTeamName = defaultTeamName;
        this.moduleContext = moduleContext;
    }

    @Override
    protected int getContentCount(int adapterPosition) {
        return 0;
    }

    @Override
    protected String getAdPlacementName() {
        return "app_events_details";
    }

    @Override
    protected ItemViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_game_and_results, parent, false));
    }

    @Override
    protected void bindContentViewHolder(ItemViewHolder holder, int position) {
        ((ViewHolder) holder).bind(getItem(position), position);
    }

    @Override
    protected Call<ArrayList<Event>> createCall(int page) {
        // When neither a club nor a team id is set, no request is built and null is returned.
        // Otherwise both ids are sent, and one of them may be null.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            return null;
        }
        // Asks for the given page of events of type "Game", filtered by a key built from the
        // context and the pending time zone.
        return ApiClient.getEventsApi().getEventsByType(
                ClubMembership.getClubId(),
                TeamMembership.getTeamId(),
                StringUtils.getFilterKey(context, pendingTimeZoneId),
                page,
                "Game");
    }

    class ViewHolder extends ItemViewHolder {

        @BindView(R.id.tv_game_date)
        TextView gameDateTextView;
        @BindView(R.id.tv_result)
        TextView resultTextView;
        @BindView(R.id.iv_host_crest)
        ImageView hostCrestImageView;
        @BindView(R.id.iv_guest_crest)
        ImageView guestCrestImageView;
        @BindView(R.id.tv_host_name)
        TextView hostNameTextView;
        @BindView(R.id.tv_guest_name)
        TextView guestNameTextView;
        @BindView(R.id.tv_game_time)
        TextView gameTimeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private String getTeamNameOrDefault(String teamName) {
            // A null or empty team name, as judged by ViewUtil.isEmpty, falls back to
            // defaultTeamName.
            return ViewUtil.isEmpty(teamName) ? defaultTeamName : teamName;
        }

        private void showDate(String date) {
            gameDateTextView.setText(date);
            gameDateTextView.setVisibility(View.VISIBLE);
        }

        // Shows the date header only when it differs from the neighbouring item's date.
        private void showDateIfChanged(String c, String n) {
            // The dates are compared as formatted strings, so n must not be null. For example,
            // "Sat 4 May" against "Sat 4 May" hides the header.
            if (!n.equals(c)) {
                showDate(c);
            } else {
                gameDateTextView.setVisibility(View.GONE);
            }
        }

        public void bind(Event event, int position) {
            // For an id it does not recognise, TimeZone.getTimeZone returns GMT.
            TimeZone tz = TimeZone.getTimeZone(timeZoneId);

            // The pattern only goes down to the day, so events at 10:00 and 18:00 on the same
            // local day give equal strings.
            String currentDate = DateUtils.formatDateInZone("EEE d MMM", new Date(event.getStartsAtMilliseconds()), tz);

            Event previousEvent = position > 0 ? getItem(position - 1) : null;
            // The first row always shows its date. A later row compares against the one before it.
            if (previousEvent != null) {
                String previousEventDate = DateUtils.formatDateInZone(
                        "EEE d MMM",
                        new Date(previousEvent.getStartsAtMilliseconds()),
                        tz);

                showDateIfChanged(currentDate, previousEventDate);
            } else {
                if (position == 0) {
                    showDate(currentDate);
                } else {
                    Event previousGame = getItem(position - 1);
                    String previousDate = DateUtils.formatDateInZone("EEE d MMM",
                            new Date(previousGame.getStartsAtMilliseconds()),
                            tz);

                    showDateIfChanged(currentDate, previousDate);
                }
            }

            // A missing score is shown as "-".
            resultTextView.setText(event.getScore() != null ? event.getScore() : "-");
            hostNameTextView.setText(getTeamNameOrDefault(event.getTeamName()));
            // A null or empty opponent name is shown as the placeholder string resource.
            guestNameTextView.setText(event.getOpponent() != null && event.getOpponent().length() > 0 ?
                    event.getOpponent() : context.getString(R.string.empty_team_name_placeholder));
            // Uses a 12-hour clock with an AM/PM marker, so 19:30 in the zone is shown as "07:30
            // PM".
            gameTimeTextView.setText(DateUtils.formatDateInZone("hh:mm a", new Date(event.getStartsAtMilliseconds()), tz));

            // Both crests are loaded on every bind, so a reused row gets the images of its new
            // event.
            MediaHelper.loadImage(context, event.getOpponentAvatarThumb(), guestCrestImageView);
            MediaHelper.loadImage(context, event.getTeamAvatarThumb(), hostCrestImageView);
        }
    }
}
