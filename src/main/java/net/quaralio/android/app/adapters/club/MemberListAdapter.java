/*
 * Shows the club's members as a RecyclerView list on top of AdvertisementAdapter. This class
 * supplies the content count, one content view type and the ad placement name. items holds the
 * full member list and visibleMembers holds the currently shown subset. filterByGroup and
 * filterByName rebuild that subset, refresh the list and report the new count to filterListener.
 * Each row is bound from visibleMembers by position, and a tap is reported to itemClickListener
 * with that same position.
 */
package net.quaralio.android.app.adapters.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.NotificationActionListener;

import listeners.ChoiceSelectionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.MediaHelper;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.AdvertisementAdapter;
import net.quaralio.android.app.models.Member;

public class MemberListAdapter extends AdvertisementAdapter<Member, MemberListAdapter.ViewHolder> {

    private ChoiceSelectionListener itemClickListener;
    private NotificationActionListener filterListener;

    private String groupName;
    private List<Member> visibleMembers;
    /**
     * -1 means no group filter: filterByGroup then shows the whole list.
     */
    private int groupId = -1;
    /**
     * Stays null until the first name search. Once set, setMembers reapplies the name filter
     * instead of the group filter.
     */
    private String searchQuery;

    private Context context4;

    /**
     * visibleMembers starts as the same list object as items, so every member shows and no filter
     * is active. The group label starts as the "all members" string.
     */
    public MemberListAdapter(Context context, ArrayList<Member> members) {
        super(context);
        this.items = members;
        this.context4 = context;
        visibleMembers = members;
        groupName = context.getString(R.string.all_members);
    }

    /**
     * Sends the value of getItemCount(), the filter mode, and either the group name or the search
     * text.
     */
    private void notifyFilterChanged(int filterMode, String query) {
        if (filterListener != null) filterListener.onCountChanged(getItemCount(), filterMode, query);
    }

    @Override
    protected int getContentCount() {
        // Null-safe, so a missing list counts as zero content rows.
        return visibleMembers != null ? visibleMembers.size() : 0;
    }

    @Override
    protected String getAdPlacementName() {
        return "app_team_member_list";
    }

    @Override
    protected int getContentViewType(int position) {
        // All member rows share one layout, so there is a single content view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent so it gets the parent's layout params. It is not
        // attached to parent, because RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context4).inflate(R.layout.item_club_member, parent, false));
    }

    @Override
    protected void bindContentViewHolder(final ViewHolder holder, final int position) {
        // bind indexes visibleMembers with this position, so it must be an index into the member
        // rows.
        holder.bind(position);
    }

    /**
     * -1 restores the unfiltered list. Any other id keeps only the members whose group ids contain
     * it. Example: groupId 7 keeps a member in groups [3, 7] and drops one in [3]. The filter
     * always starts from items, so a name filter applied earlier is not combined with it.
     */
    public void filterByGroup(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
        if (groupId == -1) {
            visibleMembers = items;
        } else {
            visibleMembers = new ArrayList<>();
            for (Member m : items) {
                if (m.getGroupIds().contains(groupId)) {
                    visibleMembers.add(m);
                }
            }
        }
        // The refresh comes before the listener call, so the count that is sent already reflects
        // the new list.
        notifyDataSetChanged();
        // filter mode 2: filtered by group
        notifyFilterChanged(2, this.groupName);
    }

    /**
     * Substring match of the lowercased query against the lowercased full name; an empty query
     * keeps every member. query must not be null.
     */
    public void filterByName(CharSequence query) {
        searchQuery = query.toString();
        visibleMembers = new ArrayList<>();
        for (Member m : items) {
            // Both sides use the default locale's lowercase, so "ann" matches "Joanna Lee". This
            // filter also starts from items, so any group filter is dropped.
            if (m.getFullName().toLowerCase().contains(searchQuery.toLowerCase())) {
                visibleMembers.add(m);
            }
        }
        notifyDataSetChanged();
        // filter mode 1: filtered by name
        notifyFilterChanged(1, searchQuery);
    }

    /**
     * Non-static so bind can read visibleMembers, itemClickListener and context4 from the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_club_member_container)
        View memberContainer;
        @BindView(R.id.tv_club_member_name)
        TextView nameTextView;
        @BindView(R.id.iv_club_member_avatar)
        CircleImageView avatarImageView;
        @BindView(R.id.vw_club_member_divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final int position) {
            final Member member = visibleMembers.get(position);

            memberContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. Callers can turn it into a Member
                    // with getMember.
                    if (itemClickListener != null) itemClickListener.onChoiceSelected(position);
                }
            });

            // Only the first row hides its divider, so there is no line above the top member.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            nameTextView.setText(member.getFullName());

            MediaHelper.loadImage(context4, member.getAvatarThumbUrl(), avatarImageView);

            // Any status other than "registered" (case-insensitive), including null, gets the
            // unregistered icon at the end of the name.
            if ("registered".equalsIgnoreCase(member.getStatus())) {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.payer_registered_icon, 0);
            } else {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.payer_unregistered_icon, 0);
            }
        }
    }

    // ************** Setters/getters ************** \\

    public void setGroupId(int groupId ) {
        // Only stores the value. The list is not refiltered until filterByGroup or setMembers
        // runs.
        this.groupId = groupId;
    }

    /**
     * Only stores the label. It is sent to filterListener the next time the group filter is
     * reapplied.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setFilterListener(NotificationActionListener mFilterListener) {
        this.filterListener = mFilterListener;
    }

    public void setItemClickListener(ChoiceSelectionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null rather than throwing when the list is missing or the position is out of range.
     */
    public Member getMember(int position) {
        if (visibleMembers != null && position >= 0 && position < visibleMembers.size())
            return visibleMembers.get(position);
        return null;
    }

    /**
     * Both lists are replaced, then the active filter is reapplied. A name search wins if one was
     * ever made. Otherwise the stored groupId is used, and -1 keeps the whole list. Either path
     * refreshes the list and notifies filterListener.
     */
    public void setMembers(ArrayList<Member> members) {
        this.items = members;
        visibleMembers = members;
        if (searchQuery != null) filterByName(searchQuery);
        else filterByGroup(groupId, groupName);
    }
}
