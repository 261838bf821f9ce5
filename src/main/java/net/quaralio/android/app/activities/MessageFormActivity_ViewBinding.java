/*
 * Connects MessageFormActivity's annotated fields to the views of its layout and later clears
 * them. The constructor looks up each view by id through Butter Knife, which fails if a required
 * view is missing or has another type. unbind nulls the fields, works only once, and then hands
 * over to the base binding.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.CheckBox;

import net.quaralio.android.R;
import net.quaralio.android.app.views.ValidationEditText;

public class MessageFormActivity_ViewBinding extends BaseActivity_ViewBinding {

    private MessageFormActivity target;

    public MessageFormActivity_ViewBinding(MessageFormActivity target, View source) {
        super(target, source);
        this.target = target;
        target.titleEditText = Utils.findRequiredViewAsType(source, R.id.et_message_title, "field 'titleEditText'", ValidationEditText.class);
        target.messageEditText = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'messageEditText'", ValidationEditText.class);
        target.enableCommentsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_enable_comments, "field 'enableCommentsCheckBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        MessageFormActivity messageFormActivity = this.target;
        if (messageFormActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means that a second unbind hits the null check above and throws.
        this.target = null;
        messageFormActivity.titleEditText = null;
        messageFormActivity.messageEditText = null;
        messageFormActivity.enableCommentsCheckBox = null;
        super.unbind();
    }
}
