/*
 * Wires the purchase screen's list, card button, the button's two labels and the empty-state text
 * into the activity's fields on top of the base activity binding, and clears them again on unbind.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.quaralio.android.R;
import net.quaralio.android.app.views.TypefaceTextView;

public class PurchaseTextBundleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PurchaseTextBundleActivity target;

  public PurchaseTextBundleActivity_ViewBinding(PurchaseTextBundleActivity target, View source) {
    // The base binding runs first, so the inherited fields are set before this screen's own ones.
    super(target, source);

    this.target = target;

    target.purchaseProducts = Utils.findRequiredViewAsType(source, R.id.purchase_list, "field 'purchaseProducts'", ListView.class);
    target.addCreditCardButton = Utils.findRequiredViewAsType(source, R.id.add_credit_card_button, "field 'addCreditCardButton'", RelativeLayout.class);
    target.addCreditCardText = Utils.findRequiredViewAsType(source, R.id.add_credit_card_text, "field 'addCreditCardText'", TypefaceTextView.class);
    target.addCreditCardTextRightSign = Utils.findRequiredViewAsType(source, R.id.add_credit_card_text_right_sign, "field 'addCreditCardTextRightSign'", TypefaceTextView.class);
    target.noProductsAvailable = Utils.findRequiredViewAsType(source, R.id.no_products_available, "field 'noProductsAvailable'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    PurchaseTextBundleActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.purchaseProducts = null;
    target.addCreditCardButton = null;
    target.addCreditCardText = null;
    target.addCreditCardTextRightSign = null;
    target.noProductsAvailable = null;

    // The base fields are cleared last, after this class has released its own.
    super.unbind();
  }
}
