/*
 * Connects a ChildViewHolder's four view fields to the matching views in one contact row, and
 * clears them again on unbind. ButterKnife.bind in the holder's constructor leads to this
 * constructor. The constructor looks up each id under the row view and casts it to the field's
 * type.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class LineupAdapter$ChildViewHolder_ViewBinding implements Unbinder {
    private LineupAdapter.ChildViewHolder target;

    /**
     * Every id must exist in source with a compatible view type. A required lookup fails the whole
     * binding when a view is missing.
     */
    public LineupAdapter$ChildViewHolder_ViewBinding(LineupAdapter.ChildViewHolder target, View source) {
        this.target = target;

        target.contactFullNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'contactFullNameTextView'", TextView.class);
        target.notificationOptionsTextView = Utils.findRequiredViewAsType(source, R.id.tv_notification_options, "field 'notificationOptionsTextView'", TextView.class);
        target.smsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_sms, "field 'smsCheckBox'", CheckBox.class);
        target.dividerContactImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'dividerContactImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        LineupAdapter.ChildViewHolder target = this.target;
        // The holder reference is dropped first, so a second unbind throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactFullNameTextView = null;
        target.notificationOptionsTextView = null;
        target.smsCheckBox = null;
        target.dividerContactImageView = null;
    }
}
