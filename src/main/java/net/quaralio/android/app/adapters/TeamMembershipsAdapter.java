/*
 * Lists the user's team memberships and ends the list with one add-team row. getCount reports one
 * more row than there are memberships; positions below the membership count get an item_team row
 * filled by ViewHolder.bind, and the last position gets a newly inflated add_team_view.
 * setMemberships swaps the list and redraws.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.MediaHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.views.RoundedImageView;

/**
 * An implementation of ArrayAdapter to customise the look of each List Item
 * showing a team membership
 */
public class TeamMembershipsAdapter extends ArrayAdapter<TeamMembership> {

    private LayoutInflater inflater;
    private Context context;

    private ArrayList<TeamMembership> memberships;

    public TeamMembershipsAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Treats a missing list as empty, so getItem and getView work before setMemberships is called.
     */
    private int getMembershipCount() {
        return memberships == null ? 0 : memberships.size();
    }

    @Override
    public TeamMembership getItem(int position) {
        // The add-team position has no membership behind it, so getItem returns null there.
        if (position < getMembershipCount()) {
            return memberships.get(position);
        }
        return null;
    }

    public void setMemberships(ArrayList<TeamMembership> result) {
        this.memberships = result;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // one extra row for the add-team view
        int count = memberships == null ? 1 : memberships.size() + 1;
        return count;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position < getMembershipCount()) {
            TeamMembership membership = getItem(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_team, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view can be an add-team row, which never gets a tag, so a new team
                // row is inflated in that case.
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.item_team, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            if (membership != null) {
                holder.bind(membership);
            }

        } else {
            // The add-team row is inflated again on every call and is never given a tag.
            convertView = inflater.inflate(R.layout.add_team_view, parent, false);
            int membershipCount = getMembershipCount();
            // With no memberships the add-team row is hidden, so the list shows no rows.
            if (membershipCount == 0) {
                convertView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.tv_team_name)
        TextView teamNameTextView;

        @BindView(R.id.tv_member_name)
        TextView memberNameTextView;

        @BindView(R.id.iv_member_profile)
        ImageView memberProfileImageView;

        @BindView(R.id.iv_team_crest)
        RoundedImageView teamCrestImageView;

        @BindView(R.id.iv_team_avatar)
        ImageView teamAvatarImageView;

        @BindView(R.id.vw_team_avatar_overlay)
        View teamAvatarOverlay;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(TeamMembership membership) {

            teamCrestImageView.setRoundedInDp(1);

            // The overlay shows only when the team avatar path contains the team photo path taken
            // from the string resources.
            if (membership.getTeam().getTeamAvatarFileName() != null
                    && membership.getTeam().getTeamAvatarFileName().contains(context.getString(R.string.team_photo_path))) {
                teamAvatarOverlay.setVisibility(View.VISIBLE);
            } else {
                teamAvatarOverlay.setVisibility(View.GONE);
            }

            MediaHelper.loadImage(
                    context,
                    membership.getAvatarThumbUrl(),
                    memberProfileImageView,
                    R.drawable.ic_avatar_empty);

            MediaHelper.loadImage(
                    context,
                    membership.getTeam().getTeamAvatarFileName(),
                    teamAvatarImageView,
                    R.drawable.ic_club_avatar_empty);

            memberNameTextView.setText(membership.getFullName());
            String team = membership.getTeam().getName();
            // Capitalises only the first letter, for example "rovers fc" becomes "Rovers fc"; the
            // name needs at least one character or substring throws.
            team = team.substring(0, 1).toUpperCase() + team.substring(1);
            teamNameTextView.setText(team);
        }
    }
}
