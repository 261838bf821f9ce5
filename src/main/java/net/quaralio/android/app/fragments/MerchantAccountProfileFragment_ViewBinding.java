/*
 * Connects MerchantAccountProfileFragment's annotated fields to the views in its inflated layout,
 * and nulls them again on unbind; a second call to unbind throws.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;

public class MerchantAccountProfileFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MerchantAccountProfileFragment target;

    public MerchantAccountProfileFragment_ViewBinding(MerchantAccountProfileFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mMaoNameTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_mao_name, "field 'mMaoNameTextView'", TextView.class);
        target.mMaoEmailTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_mao_email, "field 'mMaoEmailTextView'", TextView.class);
        // Looked up as a plain View with no cast, matching the field's declared type.
        target.mAccountCreatedContainer = butterknife.internal.Utils.findRequiredView(source, R.id.rl_account_created, "field 'mAccountCreatedContainer'");
        target.mSetupMaoTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_setup_mao, "field 'mSetupMaoTextView'", TextView.class);
        target.mAccountCreatedTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_account_created,"field 'mAccountCreatedTextView'",TextView.class);
    }

    @Override
    public void unbind() {
        MerchantAccountProfileFragment target = this.target;
        // target is cleared on the first unbind, so reaching this branch means unbind was called
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mMaoNameTextView = null;
            target.mMaoEmailTextView = null;
            target.mAccountCreatedContainer = null;
            target.mSetupMaoTextView = null;
            target.mAccountCreatedTextView = null;
            super.unbind();
        }
    }
}
