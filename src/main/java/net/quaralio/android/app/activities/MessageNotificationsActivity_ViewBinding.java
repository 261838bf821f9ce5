/*
 * Connects MessageNotificationsActivity's five view fields to the views of its layout and releases
 * them again. Each lookup is required, so an id absent from the layout fails at bind time. unbind
 * clears the fields once and then lets the base binding release its own.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SwitchCompat;

import net.quaralio.android.R;

public class MessageNotificationsActivity_ViewBinding extends BaseActivity_ViewBinding {

    private MessageNotificationsActivity target;

    public MessageNotificationsActivity_ViewBinding(MessageNotificationsActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mSendNowButton = Utils.findRequiredViewAsType(source, R.id.btn_send_now, "field 'mSendNowButton'", Button.class);
        target.mMessageNotificationsListView = Utils.findRequiredViewAsType(source, R.id.elv_message_recipients, "field 'mMessageNotificationsListView'", ExpandableListView.class);
        // findRequiredView returns a plain View, so the container is assigned without a type
        // check, unlike the other lookups.
        target.mSubactionsContainer = Utils.findRequiredView(source, R.id.ll_subaction, "field 'mSubactionsContainer'");
        target.mNotifyListCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_toggle_notify_list, "field 'mNotifyListCheckBox'", CheckBox.class);
        // This lookup fails if the view at that id is not an AndroidX SwitchCompat.
        target.selectAllSmsSwitchCompat = Utils.findRequiredViewAsType(source, R.id.sw_sms_global, "field 'selectAllSmsSwitchCompat'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        MessageNotificationsActivity messageNotificationsActivity = this.target;
        if (messageNotificationsActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first means that a repeated unbind hits the check above and throws
        // instead of clearing twice.
        this.target = null;
        messageNotificationsActivity.mSendNowButton = null;
        messageNotificationsActivity.mMessageNotificationsListView = null;
        messageNotificationsActivity.mSubactionsContainer = null;
        messageNotificationsActivity.mNotifyListCheckBox = null;
        messageNotificationsActivity.selectAllSmsSwitchCompat = null;
        super.unbind();
    }
}
