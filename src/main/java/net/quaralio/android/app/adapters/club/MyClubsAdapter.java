/*
 * Shows one card for each ClubMembership, with the club's crest and name, the member's name, and
 * the membership's teams laid out two to a row. setMemberships supplies the data and resets
 * expandedStates, an array with one entry per card that records whether the card shows all team
 * rows. Each bind clears and rebuilds the team rows, using a short-lived ShortInfoViewHolder per
 * row. Taps on the card or on a team slot go to MyClubSelectionListener. A card with five or more
 * teams gets a footer that shows or hides every row after the second.
 */
package net.quaralio.android.app.adapters.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.MediaHelper;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.TeamShortInfo;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;

public class MyClubsAdapter extends RecyclerView.Adapter<MyClubsAdapter.ViewHolder> {

    private Context context;

    private List<ClubMembership> memberships;
    /**
     * Indexed by adapter position, alongside memberships. It is rebuilt all false, meaning
     * collapsed, on each setMemberships, so expansion does not survive a data change.
     */
    private boolean[] expandedStates;

    private LayoutInflater inflater;

    private MyClubSelectionListener listener;

    /**
     * Not a RecyclerView holder: one is created for each team row during a card's bind and is not
     * kept afterwards. It is an inner class so its click handlers can reach listener and context.
     */
    class ShortInfoViewHolder {

        @BindView(R.id.rl_team_1_container)
        RelativeLayout team1ContainerRelativeLayout;
        @BindView(R.id.iv_team_1_crest)
        ImageView team1CrestImageView;
        @BindView(R.id.tv_team_1_name)
        TextView team1NameTextView;

        @BindView(R.id.rl_team_2_container)
        RelativeLayout team2ContainerRelativeLayout;
        @BindView(R.id.iv_team_2_crest)
        ImageView team2CrestImageView;
        @BindView(R.id.tv_team_2_name)
        TextView team2NameTextView;

        /**
         * Binds this object's fields from itemView; no superclass constructor is involved.
         */
        public ShortInfoViewHolder(View itemView) {

            ButterKnife.bind(this, itemView);
        }

        /**
         * shortInfo must be non-null. shortInfo2 is null when the row holds the last team of an
         * odd-sized list.
         */
        public void bind(final ClubMembership membership, final TeamShortInfo shortInfo, final TeamShortInfo shortInfo2) {

            team1ContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTeamClick(membership, shortInfo);
                }
            });

            MediaHelper.loadImageResized(context, shortInfo.getCrestFileName(), team1CrestImageView, R.drawable.ic_default_club_crest, 2);
            team1NameTextView.setText(shortInfo.getName());

            // INVISIBLE rather than GONE keeps the empty slot's space in the row's layout. Its
            // click listener is removed so the hidden slot reports no team.
            if (shortInfo2 == null) {
                team2ContainerRelativeLayout.setVisibility(View.INVISIBLE);
                team2ContainerRelativeLayout.setOnClickListener(null);
            } else {
                team2ContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onTeamClick(membership, shortInfo2);
                    }
                });

                MediaHelper.loadImageResized(context, shortInfo2.getCrestFileName(), team2CrestImageView, R.drawable.ic_default_club_crest, 2);
                team2NameTextView.setText(shortInfo2.getName());
                team2ContainerRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_club_container)
        RelativeLayout clubContainerRelativeLayout;
        @BindView(R.id.iv_club_crest)
        ImageView clubCrestImageView;
        @BindView(R.id.tv_club_name)
        TextView clubNameTextView;
        @BindView(R.id.ll_teams_container)
        LinearLayout teamsContainerLinearLayout;
        @BindView(R.id.rl_footer)
        RelativeLayout footerRelativeLayout;
        @BindView(R.id.v_above_footer_divider)
        View aboveFooterDividerView;
        @BindView(R.id.v_below_footer_divider)
        View belowFooterDividerView;
        @BindView(R.id.tv_expand_collapse)
        TextView expandCollapseTextView;
        @BindView(R.id.iv_expand_collapse)
        ImageView expandCollapseImageView;
        @BindView(R.id.tv_user_infos)
        TextView userInfosTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * true shows the "see less" label with the up arrow; false shows "see more" with the down
         * arrow.
         */
        private void updateExpandState(boolean expand) {
            if (expand) {
                expandCollapseTextView.setText(R.string.see_less);
                expandCollapseImageView.setImageResource(R.drawable.ic_arrow_up_collapse_piction_blue);
            } else {
                expandCollapseTextView.setText(R.string.see_more);
                expandCollapseImageView.setImageResource(R.drawable.ic_arrow_down_expand_piction_blue);
            }
        }

        /**
         * position selects this card's entry in expandedStates. teamShortInfos may be null or
         * empty, in which case the teams area and footer are hidden.
         */
        public void bind(final int position, Club club, final List<TeamShortInfo> teamShortInfos, final ClubMembership membership) {

            clubNameTextView.setText(club.getName());
            MediaHelper.loadImageResized(context, club.getCrest(), clubCrestImageView, R.drawable.ic_default_club_crest, 2);

            clubContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClubClick(membership);
                }
            });

            // Appends the last name only when it is present and non-empty: "Ana" and "Lee" give
            // "Ana Lee", while "Ana" and "" give "Ana".
            String userInfos = membership.getFirstName();

            if (membership.getLastName() != null && !membership.getLastName().isEmpty())
                userInfos += " " + membership.getLastName();

            userInfosTextView.setText(userInfos);

            if (teamShortInfos != null && teamShortInfos.size() != 0) {

                teamsContainerLinearLayout.setVisibility(View.VISIBLE);
                belowFooterDividerView.setVisibility(View.VISIBLE);

                // A recycled holder still holds the team rows of the card it showed before, so
                // they are removed before new rows are added.
                teamsContainerLinearLayout.removeAllViews();

                updateExpandState(expandedStates[position]);

                // Fewer than five teams fit in at most two rows, which are always visible, so the
                // footer is hidden. For example, four teams make two rows and get no footer, while
                // five teams make three rows and get one.
                if (teamShortInfos.size() < 5) {
                    aboveFooterDividerView.setVisibility(View.GONE);
                    footerRelativeLayout.setVisibility(View.GONE);
                    footerRelativeLayout.setOnClickListener(null);
                }
                else {
                    aboveFooterDividerView.setVisibility(View.VISIBLE);
                    footerRelativeLayout.setVisibility(View.VISIBLE);
                    footerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the stored state and shows or hides the already-built rows
                            // from index 2 on, without rebinding. The position used is the one
                            // captured when the card was bound.
                            expandedStates[position] = !expandedStates[position];

                            // the first two rows always stay visible
                            if (expandedStates[position]) {
                                    for (int i = 2; i < teamsContainerLinearLayout.getChildCount(); i++) {
                                        teamsContainerLinearLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                            } else {
                                    for (int i = 2; i < teamsContainerLinearLayout.getChildCount(); i++) {
                                        teamsContainerLinearLayout.getChildAt(i).setVisibility(View.GONE);
                                    }
                            }

                            // getAdapter().expandedStates is the same array as expandedStates, so
                            // the label follows the state that was just flipped.
                            updateExpandState(getAdapter().expandedStates[position]);
                        }
                    });
                }


                // one row holds two teams; rows after the second are hidden while collapsed
                for (int i = 0; i < teamShortInfos.size(); i = i + 2) {
                    View infoView = inflater.inflate(R.layout.item_club_team_list, teamsContainerLinearLayout, false);

                    ShortInfoViewHolder infoViewHolder = new ShortInfoViewHolder(infoView);
                    infoViewHolder.bind(membership, teamShortInfos.get(i), (i + 1 < teamShortInfos.size() ? teamShortInfos.get(i + 1) : null));

                    infoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));

                    if (i / 2 >= 2 && !expandedStates[position])
                        infoView.setVisibility(View.GONE);

                    teamsContainerLinearLayout.addView(infoView);
                }

            }
            else {
                // With no teams, the teams area, both dividers and the footer are hidden, and the
                // footer's click handler is removed.
                teamsContainerLinearLayout.setVisibility(View.GONE);
                belowFooterDividerView.setVisibility(View.GONE);
                aboveFooterDividerView.setVisibility(View.GONE);
                footerRelativeLayout.setVisibility(View.GONE);
                footerRelativeLayout.setOnClickListener(null);
            }
        }

        /**
         * Returns the enclosing adapter instance.
         */
        final MyClubsAdapter getAdapter() {
            return MyClubsAdapter.this;
        }
    }

    /**
     * onClubClick fires for a tap on the card header, and onTeamClick for a tap on a team slot,
     * together with that team's membership.
     */
    public interface MyClubSelectionListener {
        void onClubClick(ClubMembership mMembership);
        void onTeamClick(ClubMembership mMembership, TeamShortInfo shortInfo);
    }

    /**
     * memberships stays null until setMemberships is called. Until then getItemCount returns 0 and
     * nothing is bound.
     */
    public MyClubsAdapter(Context context, MyClubSelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_club_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The card's club and teams both come from the membership at this position.
        ClubMembership membership = memberships.get(position);
        List<TeamShortInfo> teams = membership.getTeams();
        Club club = membership.getClub();
        holder.bind(position, club, teams, membership);
    }

    @Override
    public int getItemCount() {
        return memberships == null ? 0 : memberships.size();
    }

    /**
     * memberships must be non-null because its size sets the array length. Every card starts
     * collapsed again, and the whole list is refreshed.
     */
    public void setMemberships(List<ClubMembership> memberships) {
        this.memberships = memberships;

        expandedStates = new boolean[memberships.size()];

        notifyDataSetChanged();
    }
}
