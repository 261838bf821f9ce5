/*
 * Connects the activity's two view fields to views in its layout after the base binding runs,
 * using Butter Knife lookups that require each view to exist with the given type. unbind nulls
 * both fields before the base unbind, and a second call throws IllegalStateException.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class PaymentsMAOActivity_ViewBinding
  extends BaseActivity_ViewBinding
{
  private PaymentsMAOActivity target;
  
  public PaymentsMAOActivity_ViewBinding(PaymentsMAOActivity target, View source)
  {
    super(target, source);
    this.target = target;
    target.mPaymentsBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bnv_payments, "field 'mPaymentsBottomNavigation'", BottomNavigationView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_payments, "field 'viewPager'", CustomizablePagingViewPager.class);
  }
  
  @Override
  public void unbind()
  {
    PaymentsMAOActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mPaymentsBottomNavigation = null;
    target.viewPager = null;
    super.unbind();
  }
}
