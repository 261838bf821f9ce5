/*
 * Binds the card preview, the pager, the terms text and two buttons of the card form on top of the
 * base activity bindings, and unbind removes them. Unlike the base bindings, every lookup here is
 * required, so a layout that lacks any of these ids throws as soon as the activity is bound.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.quaralio.android.R;
import net.quaralio.android.app.views.credit_card_view.CreditCardView;

public class CreditCardFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CreditCardFormActivity target;

  private View cancelButton;

  private View orderNowButton;

  public CreditCardFormActivity_ViewBinding(final CreditCardFormActivity target, View source) {
    super(target, source);
    this.target = target;

    target.creditCardView = Utils.findRequiredViewAsType(source, R.id.purchase_text_bundle_card, "field 'creditCardView'", CreditCardView.class);
    target.termsAndConditionsText = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_text, "field 'termsAndConditionsText'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.card_field_container_pager, "field 'pager'", ViewPager.class);
    View view;
    // The description names the handler method, so a failed lookup reports which click method lost
    // its view.
    view = Utils.findRequiredView(source, R.id.cancel_purchase_sms_button, "method 'cancelButtonClicked'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_now_purchase_sms_button, "method 'orderNowClicked'");
    orderNowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderNowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreditCardFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCardView = null;
    target.termsAndConditionsText = null;
    target.pager = null;

    // No null check is needed, because both buttons were required at bind time and a repeated
    // unbind has already thrown above.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    orderNowButton.setOnClickListener(null);
    orderNowButton = null;

    // The base unbind runs last and clears the shared views and buttons.
    super.unbind();
  }
}
