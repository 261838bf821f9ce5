/*
 * Shows the members asked to an event as squad rows, where each row can move its member into the
 * lineup or onto standby, and lets callers narrow the rows to one group id. The adapter keeps a
 * full list and a filtered list; getCount, getItem and getView read only the filtered one, and the
 * Filter from getFilter rebuilds it from the full list. Row taps change flags on the shared
 * Notification objects, report the move through the SquadActionListener and then redraw all rows.
 * clearNotificationStatus resets one member's flags in both lists.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.NotificationActionListener;
import listeners.SquadActionListener;

import app.util.MediaHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;

public class SquadAdapter extends ArrayAdapter<Notification> {

    /**
     * Group id "-1" means no group filter; a null constraint is treated the same way.
     */
    public static final String ALL_GROUPS_ID = String.valueOf(-1);

    private LayoutInflater inflater;
    private Context context;
    private Event event;
    private ArrayList<Notification> allNotifications;
    private ArrayList<Notification> filteredNotifications;
    private SquadActionListener lineupListener;
    private NotificationActionListener countListener;

    /**
     * Starts as the all-members label and is overwritten with the constraint, or ALL_GROUPS_ID,
     * each time filter results are published; its only reader here is the count listener call.
     */
    private String filterText;
    private boolean showControls;

    public SquadAdapter(
            Context context,
            int layoutResourceId,
            Event event,
            ArrayList<Notification> notifications,
            SquadActionListener listener,
            boolean showControls) {
        // No list is handed to ArrayAdapter, so its own storage stays empty and getCount and
        // getItem must be overridden to read the lists held here.
        super(context, layoutResourceId);
        this.context = context;
        this.event = event;
        this.allNotifications = notifications;
        // Both fields start as the same list object, so until a filter result is published the
        // full and filtered lists are identical.
        this.filteredNotifications = notifications;
        this.lineupListener = listener;
        this.showControls = showControls;
        this.inflater = LayoutInflater.from(context);
        this.filterText = context.getString(R.string.all_members);
    }

    @Override
    public int getCount() {
        return filteredNotifications == null ? 0 : filteredNotifications.size();
    }

    @Override
    public Notification getItem(int position) {
        // Position must lie within the filtered list; an out-of-range position throws
        // IndexOutOfBoundsException.
        return filteredNotifications.get(position);
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the main
        // thread, so the filtered list is swapped only on the thread the ListView reads it from.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String filterText;
                if (charSequence == null) {
                    filterText = ALL_GROUPS_ID;
                } else {
                    filterText = charSequence.toString();
                }
                // The new list holds the same Notification objects as the full list, so flag
                // changes made through a row show in both lists.
                ArrayList<Notification> newList = new ArrayList<>();
                // Example: constraint "7" keeps only notifications whose group ids contain 7;
                // constraint "-1" or null copies every notification; a non-numeric constraint such
                // as "abc" fails parsing for each notification and so also keeps all of them.
                if (!filterText.equals(ALL_GROUPS_ID)) {
                    for (Notification notification : allNotifications) {
                        try {
                            int integer = Integer.parseInt(filterText.toString());
                            if (notification.getGroupIds().contains(integer)) {
                                newList.add(notification);
                            }
                        } catch (NumberFormatException exception) {
                            // a filter text that is not a group id keeps every notification
                            newList.add(notification);
                            exception.getLocalizedMessage();
                        }
                    }
                } else {
                    newList.addAll(allNotifications);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = newList;
                filterResults.count = newList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering above always returns a non-null list, so this branch runs for
                // every result it produces.
                if (filterResults.values != null) {
                    filteredNotifications = (ArrayList<Notification>) filterResults.values;
                    filterText = charSequence == null ? ALL_GROUPS_ID : charSequence.toString();
                    if (countListener != null) {
                        // The count listener receives the new row count and the constraint text;
                        // for example, filtering to a group with 3 members reports 3.
                        countListener.onCountChanged(filteredNotifications.size(),
                                2, filterText);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Non-static, so bind can read the adapter's event, showControls and listener and call
     * notifyDataSetChanged.
     */
    class ViewHolder {

        @BindView(R.id.tv_name)
        TextView nameTextView;

        @BindView(R.id.tv_details)
        TextView detailsTextView;

        @BindView(R.id.iv_profile)
        ImageView profileImageView;

        @BindView(R.id.ll_lineup_standby_buttons_container)
        LinearLayout lineupStandbyButtonsContainerLinearLayout;

        @BindView(R.id.iv_lineup)
        ImageView lineupImageView;

        @BindView(R.id.iv_standby)
        ImageView standbyImageView;

        ViewHolder(View view) {
            // Sets every @BindView field through SquadAdapter$ViewHolder_ViewBinding; it throws if
            // the inflated row lacks one of the ids.
            ButterKnife.bind(this, view);
        }

        void bind(final Context context, final Notification notification) {

            MediaHelper.loadImage(context, notification.getAvatarUrl(), profileImageView);
            nameTextView.setText(notification.getMemberFullName());

            // Both the label and its color are set in each branch, so a recycled row never keeps
            // the previous member's text or color.
            if (notification.isAvailable()) {
                detailsTextView.setText(context.getString(R.string.available_label));
                detailsTextView.setTextColor(ContextCompat.getColor(context, R.color.silver_chalice_approx));
            } else {
                detailsTextView.setText(context.getString(R.string.not_available_label));
                detailsTextView.setTextColor(ContextCompat.getColor(context, R.color.fuzzy_wuzzy_brown));
                detailsTextView.setTextColor(ContextCompat.getColor(context, R.color.fuzzy_wuzzy_brown));
            }

            // The lineup and standby controls show only when the adapter allows controls and the
            // event is neither cancelled nor past.
            if (!showControls || (event.isCancelled() || event.isPast())) {
                lineupStandbyButtonsContainerLinearLayout.setVisibility(View.GONE);
            } else {
                lineupStandbyButtonsContainerLinearLayout.setVisibility(View.VISIBLE);
            }

            // Lineup is checked first, so a notification flagged both in lineup and on standby
            // shows only the lineup icon as active; the other icon is reset because the row view
            // may be recycled.
            if (notification.isInLineup()) {
                lineupImageView.setBackgroundResource(R.drawable.ic_active_button);
                standbyImageView.setBackgroundResource(R.color.transparent);
            } else if (notification.isOnStandby()) {
                lineupImageView.setBackgroundResource(R.color.transparent);
                standbyImageView.setBackgroundResource(R.drawable.ic_active_button);
            } else {
                lineupImageView.setBackgroundResource(R.color.transparent);
                standbyImageView.setBackgroundResource(R.color.transparent);
            }

            // Listeners are attached again on every bind so that a recycled row acts on the
            // notification it now shows, not the one it was created for.
            lineupImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Members whose status is "sent" or "queued", in any letter case, cannot be
                    // moved; the tap is ignored and nothing is redrawn.
                    if (!notification.getStatus().equalsIgnoreCase("sent") && !notification.getStatus().equalsIgnoreCase("queued")) {
                        // Flags change before the listener is called, so the listener already sees
                        // the new state; tapping lineup while in lineup sends the member back to
                        // the squad with both flags cleared.
                        if (notification.isInLineup()) {
                            notification.setInLineup(false);
                            notification.setOnStandby(false);
                            if (lineupListener != null) {
                                lineupListener.onMoveToSquad(notification);
                            }
                        } else {
                            notification.setInLineup(true);
                            notification.setOnStandby(false);
                            if (lineupListener != null) {
                                lineupListener.onMoveToLineup(notification);
                            }
                        }
                        // Redraws every row so both icons reflect the new flags.
                        notifyDataSetChanged();
                    }
                }
            });

            standbyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!notification.getStatus().equalsIgnoreCase("sent") && !notification.getStatus().equalsIgnoreCase("queued")) {
                        // Leaving standby clears only the standby flag, while joining standby also
                        // clears the lineup flag, mirroring the lineup button, so these buttons
                        // never leave a member in both.
                        if (notification.isOnStandby()) {
                            notification.setOnStandby(false);
                            if (lineupListener != null) {
                                lineupListener.onMoveToSquad(notification);
                            }
                        } else {
                            notification.setOnStandby(true);
                            notification.setInLineup(false);
                            if (lineupListener != null) {
                                lineupListener.onMoveToStandby(notification);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });


        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row is inflated once and then recycled, with its ViewHolder kept in the view tag so
        // the child views are not looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_squad, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads the filtered list, so position counts rows after filtering.
        holder.bind(context, getItem(position));
        return convertView;
    }

    /**
     * Matches by id rather than by object, so a caller's separate copy of a notification still
     * finds the adapter's entry; only the first match in each list is reset.
     */
    public void clearNotificationStatus(Notification definitiveNotification) {
        for (Notification n : allNotifications) {
            if (n.getId() == definitiveNotification.getId()) {
                n.setInLineup(false);
                n.setInStandby(false);
                break;
            }
        }
        // After setAllNotifications the filtered list can hold objects that are not in the full
        // list, so it is searched on its own.
        for (Notification n : filteredNotifications) {
            if (n.getId() == definitiveNotification.getId()) {
                n.setInLineup(false);
                n.setInStandby(false);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the text and does not filter again. The next publishResults overwrites it with
     * its own constraint.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    /**
     * Set before filtering to receive row counts; while it is null no count is reported.
     */
    public void setCountListener(NotificationActionListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Replaces only the full list: the rows shown stay the old filtered list until the filter runs
     * again, and no redraw is triggered.
     */
    public void setAllNotifications(ArrayList<Notification> allNotifications) {
        this.allNotifications = allNotifications;
    }
}
