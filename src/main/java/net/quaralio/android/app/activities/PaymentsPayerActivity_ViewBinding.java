/*
 * Binds the payments activity's bottom navigation and view pager to its fields by view id, after
 * the base class binds its own views. unbind clears both fields and then the base bindings, and a
 * second unbind throws.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class PaymentsPayerActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PaymentsPayerActivity target;

    public PaymentsPayerActivity_ViewBinding(PaymentsPayerActivity target, View source) {

        super(target, source);
        this.target = target;
        target.paymentsBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bnv_payments, "field 'paymentsBottomNavigation'", BottomNavigationView.class);
        target.paymentsViewPager = Utils.findRequiredViewAsType(source, R.id.vp_payments, "field 'paymentsViewPager'", CustomizablePagingViewPager.class);
    }

    @Override
    public void unbind() {

        PaymentsPayerActivity target = this.target;
        // A null target means unbind already ran once.
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        else {

            this.target = null;
            target.paymentsBottomNavigation = null;
            target.paymentsViewPager = null;
            super.unbind();
        }
    }
}
