package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.hdodenhof.circleimageview.CircleImageView;

import binding.ViewFinder;

import net.quaralio.android.R;

/**
 * Fills each ViewHolder field by looking up its view id inside one row view.
 */
public class OwedListFragment$OwedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OwedListFragment.OwedAdapter.ViewHolder target;

  public OwedListFragment$OwedAdapter$ViewHolder_ViewBinding(OwedListFragment.OwedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.payerName = ViewFinder.find(source, R.ViewIds.payerName, "field 'payerName'", TextView.class);
    target.payerImage = ViewFinder.find(source, R.ViewIds.payerImage, "field 'payerImage'", CircleImageView.class);
    target.paymentsDue = ViewFinder.find(source, R.ViewIds.paymentsDue, "field 'paymentsDue'", TextView.class);
    target.paymentTitle = ViewFinder.find(source, R.ViewIds.paymentTitle, "field 'paymentTitle'", TextView.class);
    target.paymentsTeam = ViewFinder.find(source, R.ViewIds.paymentsTeam, "field 'paymentsTeam'", TextView.class);
    target.paymentsRate = ViewFinder.find(source, R.ViewIds.paymentsRate, "field 'paymentsRate'", TextView.class);
    target.paymentsForm = ViewFinder.find(source, R.ViewIds.paymentsForm, "field 'paymentsForm'", TextView.class);
    target.paymentsAmountFee = ViewFinder.find(source, R.ViewIds.paymentsAmountFee, "field 'paymentsAmountFee'", TextView.class);
    target.selectCategoryTxt = ViewFinder.find(source, R.ViewIds.selectCategoryTxt, "field 'selectCategoryTxt'", TextView.class);
    target.dueInTxt = ViewFinder.find(source, R.ViewIds.dueInTxt, "field 'dueInTxt'", TextView.class);
    target.payNow = ViewFinder.find(source, R.ViewIds.payNow, "field 'payNow'", TextView.class);
  }

  @Override
  public void unbind() {
    OwedListFragment.OwedAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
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
