/*
 * Shows the members on standby for an event, one row per Notification with name, photo, a line of
 * contact channels, a remove button and an SMS checkbox. Rows are recycled through a ViewHolder
 * kept in the view tag, and bind fills each one from its notification. Taps go out through the
 * SquadActionListener: remove sends the member back to the squad and the checkbox reports the SMS
 * choice. Which controls show depends on the editable flag, the event state and the notification
 * status.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.SquadActionListener;

import app.util.MediaHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;

/**
 * An implementation of ArrayAdapter to customise the look of each list item
 * in terms of the displayed name, profile picture, and the appearance of the controls
 *
 * @see net.quaralio.android.app.adapters.SquadAdapter
 */
public class StandbyAdapter extends ArrayAdapter<Notification> {

    private LayoutInflater inflater;
    private Context context;

    final int selectedPosition = -1;

    private Event event;
    private SquadActionListener listener;
    private ArrayList<Notification> notifications;
    private boolean editable;

    public StandbyAdapter(
            Context context,
            int layoutResourceId,
            Event event,
            ArrayList<Notification> notifications,
            boolean editable,
            SquadActionListener listener) {
        // No list is handed to ArrayAdapter, so getCount and getItem here read the notifications
        // field instead.
        super(context, layoutResourceId);
        this.context = context;
        this.event = event;
        this.notifications = notifications;
        this.editable = editable;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public int getCount() {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list give -1 instead of throwing; valid ones return the
        // notification's own id.
        if (position < 0 || position >= notifications.size()) {
            return -1;
        }
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StandbyAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_standby, parent, false);
            holder = new StandbyAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StandbyAdapter.ViewHolder) convertView.getTag();
        }
        Notification notification = getItem(position);

        if (notification != null) {
            holder.bind(notification);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Non-static, so bind reads the adapter's context, event, editable flag and listener.
     */
    class ViewHolder {

        @BindView(R.id.tv_name)
        TextView nameTextView;

        @BindView(R.id.iv_profile)
        ImageView profileImageView;

        @BindView(R.id.iv_remove)
        ImageView removeImageView;

        @BindView(R.id.cb_sms)
        CheckBox smsCheckBox;

        @BindView(R.id.tv_notify_options)
        TextView notifyOptions;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(final Notification notification) {
            nameTextView.setText(notification.getMemberFullName());
            notification.getMemberFullName().toLowerCase().equals("jane roe");

            MediaHelper.loadImage(context, notification.getAvatarUrl(), profileImageView);

            // Example: email and SMS but no push gives "Email, Sms"; push alone gives "App"; no
            // channel leaves the text empty.
            String notifyOptionsString = notification.isAnyContactCanReceiveEmail() ? "Email" : "";
            if (notification.isAnyContactCanReceivePushNotification()) {
                notifyOptionsString = notifyOptionsString.length() > 0 ? notifyOptionsString + ", App" : "App";
            }
            if (notification.isAnyContactCanReceiveSms()) {
                notifyOptionsString = notifyOptionsString.length() > 0 ? notifyOptionsString + ", Sms" : "Sms";
            }
            notifyOptions.setText(notifyOptionsString);

            // INVISIBLE hides the remove button but keeps its space, so the row layout does not
            // shift.
            if (!editable || event.isCancelled() || event.isPast()) {
                removeImageView.setVisibility(View.INVISIBLE);
            }
            removeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoveToSquad(notification);
                    }
                }
            });

            // Removing the old listener first matters on recycled rows: it belongs to a previous
            // notification, and setChecked would otherwise report an SMS change for that member.
            smsCheckBox.setOnCheckedChangeListener(null);
            smsCheckBox.setChecked(notification.shouldReceiveSms());

            if (notification.isAnyContactCanReceiveSms()) {
                smsCheckBox.setVisibility(View.VISIBLE);
                smsCheckBox.setChecked(notification.shouldReceiveSms());
                // SMS-only members are notified by SMS regardless, so the box is forced on and
                // cannot be changed.
                if (notification.isSmsOnly()) {
                    smsCheckBox.setEnabled(false);
                    smsCheckBox.setChecked(true);
                } else {
                    smsCheckBox.setEnabled(true);
                }
            } else {
                smsCheckBox.setVisibility(View.GONE);
            }

            // The listener is attached only after the state is set, so only user taps reach
            // notifyByPhone.
            smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.notifyByPhone(notification, isChecked);
                    }
                }
            });

            // These checks run last and override the visibility chosen above: no checkbox when the
            // list is not editable, the event is cancelled or past, or the notification was
            // already sent.
            if (!editable || event.isCancelled() || event.isPast()) {
                smsCheckBox.setVisibility(View.GONE);
            }

            String status = notification.getStatus();
            if (status != null && status.equalsIgnoreCase("sent")) {
                smsCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list is ignored and the current rows stay as they are.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        if (notifications == null) {
            return;
        }
        this.notifications = notifications;
        notifyDataSetChanged();
    }
}
