/*
 * RecyclerView adapter that shows teams either as a horizontal strip (display mode 0) or as a
 * vertical list (any other mode). Item view types split real team rows (1) from placeholder slots
 * (2). In horizontal mode getItemCount pads the list to four slots, so positions past the team
 * list become placeholders. bind(position) fills the name, avatar and crest, and attaches a click
 * handler that reports the position to the listener set by setOnTeamClickListener. setTeams swaps
 * the backing list and redraws every item.
 */
package net.quaralio.android.app.adapters.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.ChoiceSelectionListener;

import app.util.BadgeUtils;
import app.util.MediaHelper;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.views.RoundedImageView;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.TeamViewHolder> {

    /**
     * The backing list may be null. getTeamCount, getItemViewType and getItemCount all treat null
     * as no teams.
     */
    private List<Team> teams;
    private Context context;
    private ChoiceSelectionListener listener;
    private int displayMode;

    public TeamListAdapter(List<Team> teams, Context context, int displayMode) {
        this.teams = teams;
        this.context = context;
        this.displayMode = displayMode;
    }

    /**
     * Gives the real team count, unlike getItemCount, which includes placeholder padding in
     * horizontal mode.
     */
    public int getTeamCount() {
        return teams == null ? 0 : teams.size();
    }

    // 1 = team item, 2 = placeholder
    @Override
    public int getItemViewType(int position) {
        if (teams == null) {
            return 2;
        }

        // Positions beyond the real list only occur when getItemCount pads horizontal mode. For
        // example, 2 teams make positions 2 and 3 placeholders.
        if (position < teams.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // display mode 0 is the horizontal layout
        if (displayMode == 0) {
            view = viewType == 2 ? LayoutInflater.from(context).inflate(R.layout.team_place_holder, parent, false)
                    : LayoutInflater.from(context).inflate(R.layout.club_item_team_horizontal, parent, false);
        } else {
            view = viewType == 2 ? LayoutInflater.from(context).inflate(R.layout.team_place_holder_orientation_vertical, parent, false)
                    : LayoutInflater.from(context).inflate(R.layout.club_item_team_vertical, parent, false);
        }

        TeamViewHolder teamViewHolder = new TeamViewHolder(view);
        return teamViewHolder;
    }

    /**
     * Placeholders (type 2) need no data, so only team rows are bound, and teams.get is never
     * reached for a padded position.
     */
    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                holder.bind(position);
                break;
        }
    }

    public void setOnTeamClickListener(ChoiceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // the horizontal layout always shows at least four slots, padded with placeholders
        if (displayMode == 0) {
            // Horizontal mode returns max(size, 4): 2 teams give 4 items and 6 teams give 6. A
            // null list gives 0, not four placeholders.
            return teams == null ? 0 : teams.size() > 4 ?
                    teams.size() : 4;
        }
        return teams == null ? 0 : teams.size();
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
        // The list is replaced wholesale, so every item is redrawn, including any change in
        // placeholder padding.
        notifyDataSetChanged();
    }

    class TeamViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vw_divider)
        View dividerView;

        @BindView(R.id.iv_team_avatar)
        ImageView teamAvatarImageView;

        @BindView(R.id.iv_team_crest)
        RoundedImageView teamCrestImageView;

        @BindView(R.id.tv_team_name)
        TextView teamNameTextView;

        @BindView(R.id.ll_team_container)
        LinearLayout teamContainerLinearLayout;

        @BindView(R.id.vw_team_avatar_overlay)
        View teamAvatarOverlay;

        /**
         * ButterKnife.bind fills the annotated fields from itemView, so they are ready before
         * bind(position) runs.
         */
        public TeamViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The divider is hidden on the first row only. The click listener captures this position,
         * so it reports the position the row had when it was bound.
         */
        void bind(final int position) {
            if (dividerView != null) {
                dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            teamContainerLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChoiceSelected(position);
                    }
                }
            });

            Team team = teams.get(position);
            teamCrestImageView.setRoundedInDp(1);
            // The overlay shows only when the avatar file name contains the team_photo_path string
            // resource; a null name hides it.
            if (team.getTeamAvatarFileName() != null && team.getTeamAvatarFileName().contains(context.getString(R.string.team_photo_path))) {
                teamAvatarOverlay.setVisibility(View.VISIBLE);
            } else {
                teamAvatarOverlay.setVisibility(View.GONE);
            }

            teamCrestImageView.setRounded(BadgeUtils.dpToPx(3.0F, context));
            MediaHelper.loadImage(context, team.getTeamAvatarFileName(), teamAvatarImageView);
            // The crest falls back to the no_photo drawable, while the avatar call above passes no
            // fallback.
            MediaHelper.loadImage(context, team.getTeamCrestFileName(), teamCrestImageView, R.drawable.no_photo);
            // Only the first letter is capitalised and the rest is kept, so "arsenal fc" becomes
            // "Arsenal fc". An empty name is left as is, so substring(0, 1) cannot fail.
            String teamName = team.getName().isEmpty() ? team.getName()
                    : team.getName().substring(0, 1).toUpperCase()
                    + team.getName().substring(1);
            teamNameTextView.setText(teamName);
        }
    }
}
