/*
 * Fills a GroupViewHolder's ten view fields from one member row, and clears them again on unbind.
 * ButterKnife.bind in the holder's constructor leads here, so the lookups run once per inflated
 * row rather than on each rebind. Each id must be present in the row with a type that fits the
 * field: iv_options is taken as an ImageView and iv_image as a CircleImageView.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import net.quaralio.android.R;

public class LineupAdapter$GroupViewHolder_ViewBinding implements Unbinder {
    private LineupAdapter.GroupViewHolder target;

    public LineupAdapter$GroupViewHolder_ViewBinding(LineupAdapter.GroupViewHolder target, View source) {
        this.target = target;

        // tv_member_name, iv_image, cb_sms and tv_notification_options reuse ids from the contact
        // row. They are looked up under this member row's view, so each binding only sees the
        // views of its own row.
        target.memberNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'memberNameTextView'", TextView.class);
        target.memberPhotoImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'memberPhotoImageView'", CircleImageView.class);
        target.smsCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_sms, "field 'smsCheckbox'", CheckBox.class);
        target.statusImageView = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'statusImageView'", ImageView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTextView'", TextView.class);
        target.optionsTextView = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'optionsTextView'", ImageView.class);
        target.sendTextView = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'sendTextView'", TextView.class);
        target.cancelReasonTextView = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'cancelReasonTextView'", TextView.class);
        target.meetLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_meet_location, "field 'meetLocationTextView'", TextView.class);
        target.notificationOptionsTextView = Utils.findRequiredViewAsType(source, R.id.tv_notification_options, "field 'notificationOptionsTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        LineupAdapter.GroupViewHolder target = this.target;
        // Clearing the target before the fields makes a repeated unbind throw rather than null the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.memberNameTextView = null;
        target.memberPhotoImageView = null;
        target.smsCheckbox = null;
        target.statusImageView = null;
        target.statusTextView = null;
        target.optionsTextView = null;
        target.sendTextView = null;
        target.cancelReasonTextView = null;
        target.meetLocationTextView = null;
        target.notificationOptionsTextView = null;
    }
}
