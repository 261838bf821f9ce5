/*
 * Binds the four row views of a purchase list item into a PurchaseViewHolder and releases them
 * again. The constructor fills the holder's fields from the row view, and unbind clears them;
 * unbind may run only once per binding.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import net.quaralio.android.R;
import net.quaralio.android.app.views.TypefaceTextView;

public class PurchaseTextBundleActivity$PurchaseViewHolder_ViewBinding implements Unbinder {
  private PurchaseTextBundleActivity.PurchaseViewHolder target;

  /**
   * Each lookup searches the given row view by id and fails with an error naming the field if the
   * view is absent or of another type.
   */
  public PurchaseTextBundleActivity$PurchaseViewHolder_ViewBinding(
      PurchaseTextBundleActivity.PurchaseViewHolder target, View source) {
    this.target = target;

    target.mainContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_container, "field 'mainContainerLinearLayout'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.radio_button_image, "field 'imageView'", ImageView.class);
    target.quantityText = Utils.findRequiredViewAsType(source, R.id.purchase_text_bundle_item_quantity, "field 'quantityText'", TypefaceTextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.purchase_text_bundle_item_price, "field 'priceText'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    PurchaseTextBundleActivity.PurchaseViewHolder target = this.target;
    // Because target is nulled straight after this check, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainerLinearLayout = null;
    target.imageView = null;
    target.quantityText = null;
    target.priceText = null;
  }
}
