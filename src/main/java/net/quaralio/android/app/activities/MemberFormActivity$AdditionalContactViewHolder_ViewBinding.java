/*
 * Binds the seven views of an additional-contact row into the fields of a
 * MemberFormActivity.AdditionalContactViewHolder, and unbind clears them again.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

public class MemberFormActivity$AdditionalContactViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * released.
     */
    private MemberFormActivity.AdditionalContactViewHolder target;

    /**
     * Each lookup uses findRequiredViewAsType, which fails at once if the id is missing from
     * source or the view has another type; the quoted field name is used in that error message.
     */
    public MemberFormActivity$AdditionalContactViewHolder_ViewBinding(MemberFormActivity.AdditionalContactViewHolder target, View source) {
        this.target = target;

        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.ll_main_container, "field 'mainContainer'", LinearLayout.class);
        target.ordinalNumberTextView = Utils.findRequiredViewAsType(source, R.id.tv_ordinal_number, "field 'ordinalNumberTextView'", TextView.class);
        target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'firstNameEditText'", ValidationEditText.class);
        target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEditText'", EditText.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEditText'", ValidationEditText.class);
        target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", PhoneEditText.class);
        target.deleteContact = Utils.findRequiredViewAsType(source, R.id.tv_delete_contact, "field 'deleteContact'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberFormActivity.AdditionalContactViewHolder target = this.target;
        // A second unbind call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.ordinalNumberTextView = null;
        target.firstNameEditText = null;
        target.lastNameEditText = null;
        target.emailEditText = null;
        target.phoneEditText = null;
        target.deleteContact = null;
    }
}
