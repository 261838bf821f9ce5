/*
 * Binds the views of one owed-payment list row to its holder, and releases them. The constructor
 * looks up eleven views by id in the inflated row and stores each one, cast to its type, in the
 * matching holder field. Utils.findRequiredViewAsType is given the field name for its error report
 * when a view is missing or has the wrong type. unbind nulls every field and the target so that
 * the holder no longer keeps the row's views.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class OwedListFragment$OwedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private OwedListFragment.OwedAdapter.ViewHolder target;

  public OwedListFragment$OwedAdapter$ViewHolder_ViewBinding(OwedListFragment.OwedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.payerName = Utils.findRequiredViewAsType(source, R.id.payerName, "field 'payerName'", TextView.class);
    target.payerImage = Utils.findRequiredViewAsType(source, R.id.payerImage, "field 'payerImage'", CircleImageView.class);
    target.paymentsDue = Utils.findRequiredViewAsType(source, R.id.paymentsDue, "field 'paymentsDue'", TextView.class);
    target.paymentTitle = Utils.findRequiredViewAsType(source, R.id.paymentTitle, "field 'paymentTitle'", TextView.class);
    target.paymentsTeam = Utils.findRequiredViewAsType(source, R.id.paymentsTeam, "field 'paymentsTeam'", TextView.class);
    target.paymentsRate = Utils.findRequiredViewAsType(source, R.id.paymentsRate, "field 'paymentsRate'", TextView.class);
    target.paymentsForm = Utils.findRequiredViewAsType(source, R.id.paymentsForm, "field 'paymentsForm'", TextView.class);
    target.paymentsAmountFee = Utils.findRequiredViewAsType(source, R.id.paymentsAmountFee, "field 'paymentsAmountFee'", TextView.class);
    target.selectCategoryTxt = Utils.findRequiredViewAsType(source, R.id.selectCategoryTxt, "field 'selectCategoryTxt'", TextView.class);
    target.dueInTxt = Utils.findRequiredViewAsType(source, R.id.dueInTxt, "field 'dueInTxt'", TextView.class);
    target.payNow = Utils.findRequiredViewAsType(source, R.id.payNow, "field 'payNow'", TextView.class);
  }

  @Override
  public void unbind() {
    OwedListFragment.OwedAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself stops referring to the holder.
    this.target = null;

    target.payerName = null;
    target.payerImage = null;
    target.paymentsDue = null;
    target.paymentTitle = null;
    target.paymentsTeam = null;
    target.paymentsRate = null;
    target.paymentsForm = null;
    target.paymentsAmountFee = null;
    target.selectCategoryTxt = null;
    target.dueInTxt = null;
    target.payNow = null;
  }
}
