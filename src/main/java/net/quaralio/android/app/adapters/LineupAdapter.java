/*
 * Feeds an ExpandableListView with one group row per member notification for an event. Members
 * with two or more contacts also get one child row per contact. The full list and the shown list
 * are kept apart: getFilter narrows allNotifications by a localized status label into
 * visibleNotifications, and the status and bulk-SMS updates edit allNotifications and then re-run
 * the filter with the last query. Row views are recycled through holders kept in the view tag, and
 * each holder bind resets listeners and visibility before applying new data. Row actions go to a
 * SquadActionListener and count changes to a NotificationActionListener.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.NotificationActionListener;
import listeners.SquadActionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.MediaHelper;
import app.util.ViewUtil;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;

public class LineupAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Every notification handed to setNotifications; it must be set before filtering or any update
     * method runs, and the update methods change these objects in place.
     */
    private ArrayList<Notification> allNotifications;
    /**
     * What the list shows. Right after setNotifications it is the same list object as
     * allNotifications; once a filter has published, it is a separate list.
     */
    private ArrayList<Notification> visibleNotifications;
    private Event event;
    private boolean canManage;
    private long currentMemberId;
    private SquadActionListener actionListener;
    /**
     * Last constraint given to the filter, kept so that updates can re-apply the same status
     * filter; null means no filtering.
     */
    private String filterQuery;
    private NotificationActionListener countListener;

    public LineupAdapter(Context context, Event event, boolean canManage, long currentMemberId,
                         SquadActionListener actionListener, NotificationActionListener countListener) {
        this.context = context;
        this.event = event;
        this.canManage = canManage;
        this.currentMemberId = currentMemberId;
        this.actionListener = actionListener;
        this.countListener = countListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Turns a localized status label into the status code used for matching, comparing
     * case-insensitively with string resources. The all-groups label and any unknown text both
     * give null, which performFiltering treats as show everything; for example, the no-response
     * label gives sent.
     */
    private String toStatusFilter(String value) {
        if (value.equalsIgnoreCase(context.getString(R.string.all_groups))) {
            return null;
        } else if (value.equalsIgnoreCase(context.getString(R.string.no_response))) {
            return "sent";
        } else if (value.equalsIgnoreCase(context.getString(R.string.accepted_label1))) {
            return "accepted";
        } else if (value.equalsIgnoreCase(context.getString(R.string.declined_label1))) {
            return "declined";
        }

        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null whenever getChildrenCount reports 0, which includes groups with exactly one
        // contact.
        return getChildrenCount(groupPosition) == 0 ? null :
                visibleNotifications.get(groupPosition).getContactNotifications().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids do not identify rows, since hasStableIds is false; every child and every group
        // reports 0.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ContactNotification contactNotification = (ContactNotification) getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder stored in the tag
        // lets a recycled row be rebound without new view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lineup_contact_row, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.bind(contactNotification, groupPosition, childPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A member with a single contact counts as having no children, because the group row's SMS
        // box already acts on that first contact: 1 contact gives 0 and 3 contacts give 3. Null
        // lists or an empty shown list also give 0.
        return visibleNotifications == null ||
                !(visibleNotifications.size() > 0) ||
                visibleNotifications.get(groupPosition) == null ||
                visibleNotifications.get(groupPosition).getContactNotifications() == null ||
                visibleNotifications.get(groupPosition).getContactNotifications().size() <= 1 ? 0 :
                visibleNotifications.get(groupPosition).getContactNotifications().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visibleNotifications == null ? null : visibleNotifications.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visibleNotifications == null ? 0 : visibleNotifications.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final Notification notification = visibleNotifications.get(groupPosition);

        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lineup_row, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // parent is passed so the holder can expand or collapse this group according to its
        // status.
        holder.bind(parent, groupPosition, notification);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Each call builds a new Filter. performFiltering runs on a worker thread and publishResults
     * on the UI thread, so allNotifications is copied under the adapter's lock, which
     * removeNotification also takes.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Stored before matching, so that publishResults and later re-filter calls see the
                // constraint behind the current results.
                filterQuery = constraint == null ? null : constraint.toString();

                ArrayList<Notification> matches = new ArrayList<>();
                ArrayList<Notification> source;
                synchronized (LineupAdapter.this) {
                    // Needs setNotifications to have run first. The copy lets matching go on while
                    // removeNotification changes the original list.
                    source = new ArrayList<>(allNotifications);
                }
                if (constraint != null) {
                    // Callers must pass a String constraint here; the re-filter calls hand back
                    // filterQuery, which is a String.
                    String query = (String) constraint;
                    String statusFilter = toStatusFilter(query);
                    if (statusFilter == null) {
                        matches.addAll(source);
                    } else {

                        for (Notification notification : source) {
                            // && binds tighter than ||, so a notification matches on its own
                            // status, or on queued when the filter is sent. With the no-response
                            // label, sent and queued match here and expired matches through the
                            // branch below; with the accepted label, only accepted matches.
                            if (notification.getStatus().equalsIgnoreCase(statusFilter) ||
                                    notification.getStatus().equalsIgnoreCase("queued") &&
                                            statusFilter.equalsIgnoreCase("sent")) {

                                matches.add(notification);
                            } else {
                                // expired notifications are also listed under "no response"
                                if(query.equals(context.getResources().getString(R.string.no_response)) &&
                                        notification.getStatus().equalsIgnoreCase("expired")) {
                                    matches.add(notification);
                                }
                            }
                        }

                    }
                } else {
                    // A null constraint keeps every notification. The update methods pass one when
                    // no query has been applied yet.
                    matches.addAll(source);
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                filterResults.count = matches.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the new match list, so from here on
                // visibleNotifications and allNotifications are different objects.
                visibleNotifications = (ArrayList<Notification>) results.values;

                if (countListener != null) {
                    // Reports how many groups are shown, along with the query that produced them;
                    // a null listener skips reporting.
                    countListener.onCountChanged(visibleNotifications == null ? 0 : visibleNotifications.size(),
                            2, filterQuery);
                }

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Scans every notification, not just the shown ones. It answers true at the first contact that
     * can receive SMS but has it turned off.
     */
    public boolean hasUnsentSms() {
        for (int i = 0; i < allNotifications.size(); i++) {
            for (ContactNotification contactNotification : allNotifications.get(i).getContactNotifications()) {
                if (contactNotification.getCanReceiveSms() && !contactNotification.getSendSms()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Synchronized with the copy in performFiltering. While both fields still hold the same list,
     * the first remove takes the item out and the second finds nothing; after a filter has
     * published, each list loses it separately.
     */
    public synchronized void removeNotification(Notification notification) {
        allNotifications.remove(notification);
        visibleNotifications.remove(notification);
        notifyDataSetChanged();
    }

    /**
     * Matches by user id across all groups and changes only the first contact found. It then
     * redraws without re-filtering, since the filter looks only at status.
     */
    public void setContactSmsEnabled(ContactNotification contactNotification, boolean value) {
        for (int i = 0; i < allNotifications.size(); i++) {
            for (int j = 0; j < allNotifications.get(i).getContactNotifications().size(); j++) {
                if (allNotifications.get(i).getContactNotifications().get(j).getUserId().equals(contactNotification.getUserId())) {
                    allNotifications.get(i).getContactNotifications().get(j).setSendSms(value);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Sets the sent status on each in-lineup notification, so those rows leave the unsent
     * presentation in getGroupView.
     */
    public void markInLineupSent() {
        for (int i = 0; i < allNotifications.size(); i++) {
            if(allNotifications.get(i).isInLineup()) {
                allNotifications.get(i).setStatus("sent");
            }
        }

        // The filter publishes later on the UI thread. notifyDataSetChanged redraws the current
        // list at once, and the re-filtered list follows when it arrives.
        getFilter().filter(filterQuery);
        notifyDataSetChanged();
    }

    public void setCountListener(NotificationActionListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Changes the first notification whose id equals the given one. Re-filtering matters because a
     * new status can move it in or out of view: with the accepted label active, setting declined
     * hides it once the filter publishes.
     */
    public void updateStatus(Notification notification, String status) {
        for (int i = 0; i < allNotifications.size(); i++) {
            if (allNotifications.get(i).getId() == notification.getId()) {
                allNotifications.get(i).setStatus(status);
                break;
            }
        }

        getFilter().filter(filterQuery);
        notifyDataSetChanged();
    }

    /**
     * Same lookup as updateStatus, but also stores the reason that a declined row shows in quotes.
     */
    public void updateNotificationStatus(Notification notification, String status, String reason) {
        for (int i = 0; i < allNotifications.size(); i++) {
            if (allNotifications.get(i).getId() == notification.getId()) {
                allNotifications.get(i).setStatus(status);
                allNotifications.get(i).setReason(reason);
                break;
            }
        }
        getFilter().filter(filterQuery);
        notifyDataSetChanged();
    }

    /**
     * Same lookup as updateStatus, but also stores the meetup flag that an accepted row uses to
     * pick between the meet location and the venue.
     */
    public void updateStatusAndMeetup(Notification notification, String status, boolean isMeetup) {
        for (int i = 0; i < allNotifications.size(); i++) {
            if (allNotifications.get(i).getId() == notification.getId()) {
                allNotifications.get(i).setStatus(status);
                allNotifications.get(i).setMeetup(isMeetup);
                break;
            }
        }

        getFilter().filter(filterQuery);
        notifyDataSetChanged();
    }


    /**
     * Both fields get the same list and no filter runs, so everything is shown until the next
     * filter call; filterQuery keeps its previous value.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        this.allNotifications = notifications;
        this.visibleNotifications = notifications;
        notifyDataSetChanged();
    }

    /**
     * Only contacts able to receive SMS are changed; the others keep their setting.
     */
    public void setAllSmsEnabled(boolean value) {
        for (Notification notification : allNotifications) {
            for (ContactNotification contactNotification : notification.getContactNotifications()) {
                if (contactNotification.getCanReceiveSms()) {
                    contactNotification.setSendSms(value);
                }
            }
        }

        getFilter().filter(filterQuery);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one contact row under a multi-contact member; ButterKnife.bind fills the
     * fields once, when the row is created.
     */
    class ChildViewHolder {
        @BindView(R.id.tv_member_name)
        TextView contactFullNameTextView;
        @BindView(R.id.tv_notification_options)
        TextView notificationOptionsTextView;
        @BindView(R.id.cb_sms)
        CheckBox smsCheckBox;
        @BindView(R.id.iv_image)
        ImageView dividerContactImageView;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The options text lists channels in a fixed order, Email, App, then Sms, joined by
         * commas; a contact with only email and SMS shows "Email, Sms". The SMS box appears only
         * for contacts that can receive SMS.
         */
        void bind(final ContactNotification contactNotification, final int groupPosition, final int childPosition) {

            String options = "";
            if (contactNotification.getCanReceiveEmail()) {
                options = "Email";
            }

            if (contactNotification.getCanReceivePushNotification()) {
                if (options.length() > 0) {
                    options += ", App";
                } else {
                    options = "App";
                }
            }

            if (contactNotification.getCanReceiveSms()) {
                if (options.length() > 0) {
                    options += ", Sms";
                } else {
                    options = "Sms";
                }
                smsCheckBox.setVisibility(View.VISIBLE);

            } else {
                smsCheckBox.setVisibility(View.GONE);
            }

            notificationOptionsTextView.setText(options);

            contactFullNameTextView.setText(contactNotification.getFullName());

            // Clearing the old listener before setChecked keeps a recycled row from reporting a
            // change for the previous contact when the new state is applied.
            smsCheckBox.setOnCheckedChangeListener(null);

            smsCheckBox.setChecked(contactNotification.getSendSms());

            // When SMS is the contact's only channel, the box is still shown but cannot be
            // toggled.
            if (contactNotification.getCanReceiveSms() &&
                    !contactNotification.getCanReceivePushNotification() &&
                    !contactNotification.getCanReceiveEmail()) {
                smsCheckBox.setEnabled(false);
            } else
                smsCheckBox.setEnabled(true);

            // At click time the contact is stamped with the team, event and notification ids of
            // the group at the bound position in visibleNotifications. Only then is the change
            // handed to the listener.
            smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    contactNotification.setSendSms(isChecked);
                    contactNotification.setTeamId(visibleNotifications.get(groupPosition).getTeamId());
                    contactNotification.setEventId(visibleNotifications.get(groupPosition).getEventId());
                    contactNotification.setNotificationId(visibleNotifications.get(groupPosition).getId());
                    actionListener.onSmsChanged(contactNotification, isChecked);
                }
            });

            // The last contact of the group gets the end divider drawing, and every other contact
            // gets the plain divider.
            if (childPosition == visibleNotifications.get(groupPosition).getContactNotifications().size() - 1) {
                dividerContactImageView.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_additional_contact_list_divider_end));
            } else {
                dividerContactImageView.setImageDrawable(
                        ContextCompat.getDrawable(context, R.drawable.ic_additional_contact_list_divider));
            }
        }
    }

    /**
     * Holds the views of one member row; its bind decides the status display, the SMS box, and
     * whether the group is expanded.
     */
    class GroupViewHolder {
        @BindView(R.id.tv_member_name)
        TextView memberNameTextView;
        @BindView(R.id.iv_image)
        CircleImageView memberPhotoImageView;
        @BindView(R.id.cb_sms)
        CheckBox smsCheckbox;
        @BindView(R.id.iv_status)
        ImageView statusImageView;
        @BindView(R.id.tv_status)
        TextView statusTextView;
        @BindView(R.id.iv_options)
        ImageView optionsTextView;
        @BindView(R.id.tv_send)
        TextView sendTextView;
        @BindView(R.id.tv_reason)
        TextView cancelReasonTextView;

        @BindView(R.id.tv_meet_location)
        TextView meetLocationTextView;

        @BindView(R.id.tv_notification_options)
        TextView notificationOptionsTextView;


        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * A null notification leaves the row as it was.
         */
        void bind(ViewGroup parent, final int groupPosition, final Notification notification) {
            if (notification == null) return;

            // In edit mode the avatar becomes a remove icon that moves the member to the squad on
            // click. Otherwise the avatar is loaded and the click listener is cleared, since a
            // recycled row may still carry one.
            if (!actionListener.isEditMode()) {
                MediaHelper.loadImage(context, notification.getAvatarUrl(), memberPhotoImageView);
                memberPhotoImageView.setOnClickListener(null);
                memberPhotoImageView.setBorderColor(ContextCompat.getColor(context, R.color.white));
            } else {
                memberPhotoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.remove_member_lineup_icon));
                memberPhotoImageView.setBorderColor(0);
                memberPhotoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onMoveToSquad(notification);
                    }
                });
            }
            memberNameTextView.setText(notification.getMemberFullName());
            // Cleared before setChecked for the same recycling reason as in the child rows.
            smsCheckbox.setOnCheckedChangeListener(null);
            smsCheckbox.setChecked(notification.shouldReceiveSms());
            if (notification.canReceiveSms() &&
                    !notification.canReceivePushNotification() &&
                    !notification.canReceiveEmail())
                smsCheckbox.setEnabled(false);
            else
                smsCheckbox.setEnabled(true);

            smsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The group box acts only on the first contact notification, so each
                    // notification needs at least one contact. That contact is stamped with this
                    // notification's id before the listener is told.
                    notification.getContactNotifications().get(0).setNotificationId(notification.getId());
                    final ContactNotification contactNotification = notification.getContactNotifications().get(0);
                    contactNotification.setSendSms(isChecked);
                    actionListener.onSmsChanged(contactNotification, isChecked);
                }
            });

            // Every optional view starts hidden, so a recycled row shows nothing from its previous
            // member; the branches below only switch views on.
            statusTextView.setVisibility(View.GONE);
            statusImageView.setVisibility(View.GONE);
            sendTextView.setVisibility(View.GONE);
            cancelReasonTextView.setVisibility(View.GONE);
            meetLocationTextView.setVisibility(View.GONE);

                // Status checks ignore case. Any status other than accepted, declined, expired or
                // unsent, such as sent or queued, gets the no-response display; unsent shows no
                // status at all.
                if (notification.getStatus().equalsIgnoreCase("accepted")) {
                    statusImageView.setVisibility(View.VISIBLE);
                    statusTextView.setVisibility(View.VISIBLE);

                    statusImageView.setImageResource(R.drawable.ic_green_check_in_circle);
                    statusTextView.setText(context.getString(R.string.accepted_label1));
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.mantis_approx));
                    meetLocationTextView.setVisibility(View.VISIBLE);

                    // The meet text appears only when the event has a meetup whose location
                    // differs from the venue. With the notification's meetup flag set it shows the
                    // meet location; otherwise it shows the venue.
                    if (notification.isMeetup() && event.hasMeetup() && !event.getMeetLocation().equals(event.getVenue())) {
                        meetLocationTextView.setText(context.getString(R.string.meet_u_at) + event.getMeetLocation());
                    } else if (event.hasMeetup() && !event.getMeetLocation().equals(event.getVenue())) {
                        meetLocationTextView.setText(context.getString(R.string.meet_u_at) + event.getVenue());
                    } else  {
                        meetLocationTextView.setVisibility(View.GONE);
                    }

                } else if (notification.getStatus().equalsIgnoreCase("declined")) {
                    statusImageView.setVisibility(View.VISIBLE);
                    statusTextView.setVisibility(View.VISIBLE);

                    statusImageView.setImageResource(R.drawable.ic_red_x_in_circle);
                    statusTextView.setText(context.getString(R.string.declined_label1));
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.new_york_pink_approx));

                    // The reason is shown wrapped in quotes, and only when it is not empty.
                    if (!ViewUtil.isEmpty(notification.getReason())) {
                        cancelReasonTextView.setVisibility(View.VISIBLE);
                        cancelReasonTextView.setText("\"" + notification.getReason() + "\"");
                    }
                } else if (notification.getStatus().equalsIgnoreCase("expired")) {
                    statusTextView.setVisibility(View.VISIBLE);
                    statusImageView.setVisibility(View.VISIBLE);

                    statusImageView.setImageResource(R.drawable.ic_gray_question_mark_in_circle);
                    statusTextView.setText(R.string.status_expired);
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_approx_dark));
                } else if (!notification.getStatus().equalsIgnoreCase("unsent")) {
                    statusTextView.setVisibility(View.VISIBLE);
                    statusImageView.setVisibility(View.VISIBLE);

                    statusImageView.setImageResource(R.drawable.ic_gray_question_mark_in_circle);
                    statusTextView.setText(R.string.no_response);
                    statusTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_approx_dark));
                }

            String options = "";
            // Same fixed channel order as in the child rows: Email, App, Sms.
            if (notification.canReceiveEmail()) {
                options = "Email";
            }

            if (notification.canReceivePushNotification()) {
                if (options.length() > 0) {
                    options += ", App";
                } else {
                    options = "App";
                }
            }

            if (notification.canReceiveSms()) {
                if (options.length() > 0) {
                    options += ", Sms";
                } else {
                    options = "Sms";
                }
            }
            notificationOptionsTextView.setText(options);

            // The adapter must be attached to an ExpandableListView, since parent is cast to one
            // to expand or collapse this group.
            ExpandableListView listView = (ExpandableListView) parent;
            // Unsent rows are expanded so that their contact rows, where a member has several, can
            // be set before sending; every other status collapses the group.
            if (notification.getStatus().equalsIgnoreCase("unsent")) {
                optionsTextView.setVisibility(View.GONE);

                if (!notification.canReceiveSms()) {
                    smsCheckbox.setVisibility(View.GONE);
                } else {
                    smsCheckbox.setVisibility(View.VISIBLE);
                }

                listView.expandGroup(groupPosition);
                notificationOptionsTextView.setVisibility(View.VISIBLE);

                // The send button is offered for an unsent member only once the event's
                // notifications have gone out, and it hands this notification to the listener.
                if (event.areNotificationsSent()) {
                    sendTextView.setVisibility(View.VISIBLE);
                    sendTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onSendNotification(notification);
                        }
                    });
                }
            } else {
                listView.collapseGroup(groupPosition);
                notificationOptionsTextView.setVisibility(View.GONE);
                smsCheckbox.setVisibility(View.GONE);

                // The options button requires notifications already sent, an event that is neither
                // past nor cancelled, and a viewer who can manage or is this member.
                if (event.areNotificationsSent() && !event.isPast() && !event.isCancelled() &&
                        (canManage || currentMemberId == notification.getMemberId())) {
                    optionsTextView.setVisibility(View.VISIBLE);
                    optionsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.showNotificationOptions(notification);
                        }
                    });
                } else {
                    optionsTextView.setVisibility(View.GONE);
                }
            }

            // members with several contacts choose SMS per contact in the child rows
            if (smsCheckbox.getVisibility() == View.VISIBLE && notification.getContactNotifications().size() > 1) {
                smsCheckbox.setVisibility(View.GONE);
            }
        }
    }
}
