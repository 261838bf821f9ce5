/*
 * Shows a RecyclerView list of the members accepted for one event, with one row per notification.
 * The adapter inflates the club member row, and each bind fills in the name, the avatar and a
 * description line. The event decides whether a description shows at all, and each notification
 * decides which place it names. The list is held by reference, so changes to it appear only after
 * the caller notifies the adapter.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.MediaHelper;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;

/**
 * Adapter to show list of accepted team members
 */
public class AcceptedMembersAdapter extends RecyclerView.Adapter<AcceptedMembersAdapter.ViewHolder> {
    private Context context;
    private Event event;
    /**
     * Indexed directly by adapter position, and must be non-null because getItemCount reads its
     * size without a check.
     */
    private List<Notification> notifications;

    public AcceptedMembersAdapter(Context context, Event event, List<Notification> notifications) {
        this.context = context;
        this.event = event;
        this.notifications = notifications;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(notifications.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // get the view
        View view = LayoutInflater.from(context).inflate(R.layout.item_club_member, parent,
                false);
        // return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_club_member_name)
        TextView nameTextView;
        @BindView(R.id.iv_club_member_avatar)
        CircleImageView avatarImageView;
        @BindView(R.id.vw_club_member_divider)
        View dividerView;
        @BindView(R.id.iv_club_member_chevron)
        ImageView chevronImageView;
        @BindView(R.id.tv_club_member_description)
        TextView descriptionTextView;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields below from the row view through the matching binding
            // class.
            ButterKnife.bind(this, view);
        }

        void bind(Notification notification, int position) {
            // The first row hides its divider so the list does not start with a line, and later
            // rows show it. Both branches set the visibility because recycled holders keep the
            // value from their last row.
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            nameTextView.setText(notification.getMemberFullName());
            // removing drawables from name text view
            nameTextView.setCompoundDrawables(null, null, null, null);
            MediaHelper.loadImage(context, notification.getAvatarUrl(), avatarImageView);
            // The chevron is always hidden in this list.
            chevronImageView.setVisibility(View.GONE);
            if (event.hasMeetup()) {
                descriptionTextView.setVisibility(View.VISIBLE);
                // With a meetup event, a member whose notification isMeetup sees the meet location
                // and everyone else sees the venue. Both go through the same format string.
                if (notification.isMeetup()) {
                    descriptionTextView.setText(context.getString(R.string.meet_you_at_string,
                            event.getMeetLocation()));
                } else {
                    descriptionTextView.setText(context.getString(R.string.meet_you_at_string,
                            event.getVenue()));
                }
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
        }
    }
}
