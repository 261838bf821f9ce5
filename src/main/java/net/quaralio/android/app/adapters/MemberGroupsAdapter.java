/*
 * Shows member groups in a RecyclerView. groupIds sets the order and number of rows, and
 * groupNames supplies each row's label, looked up by id. onCreateViewHolder inflates a row and its
 * holder binds the views. onBindViewHolder passes the position to the holder, which fills the row
 * and sets a click that reports that position to the listener. Both collections are stored as
 * passed, without copying, so later changes to them show on the next bind.
 */
package net.quaralio.android.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.ChoiceSelectionListener;

import java.util.List;
import java.util.Map;

import net.quaralio.android.R;

public class MemberGroupsAdapter extends RecyclerView.Adapter<MemberGroupsAdapter.ViewHolder> {

    private Map<Integer, String> groupNames;
    private List<Integer> groupIds;
    private ChoiceSelectionListener listener;

    public MemberGroupsAdapter(Map<Integer, String> groupNames, List<Integer> groupIds,
                               ChoiceSelectionListener listener) {
        this.groupNames = groupNames;
        this.groupIds = groupIds;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null id list yields zero rows, so bind never reads it.
        return groupIds != null ? groupIds.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_container) RelativeLayout containerRelativeLayout;
        @BindView(R.id.vw_divider) View divider;
        @BindView(R.id.tv_group_name) TextView groupNameTextView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(final int position) {
            // Only the first row hides its divider, so dividers sit between rows and never above
            // the first one.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // Unboxing the Integer here throws NullPointerException if groupIds holds a null at
            // this position.
            int groupId = groupIds.get(position);
            String groupName = null;
            // The name is found by scanning the map's entries. If no key equals the id, groupName
            // stays null and that null is passed to setText.
            for (Map.Entry<Integer, String> entry : groupNames.entrySet()) {
                // groupId is boxed for equals, so a key of 7 matches an id of 7.
                if (entry.getKey().equals(groupId)) {
                    groupName = entry.getValue();
                    break;
                }
            }
            groupNameTextView.setText(groupName);

            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            containerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the row position captured in bind, not the group id, so the
                        // listener must map it back through the same order as groupIds.
                        listener.onChoiceSelected(position);
                    }
                }
            });
        }

    }

}
