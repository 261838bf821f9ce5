/*
 * Binds PaymentsFragment to its inflated layout. The constructor looks up the pager and the three
 * tab buttons, attaches debounced click listeners that forward to the fragment's click methods,
 * and loads the tab color and the six tab drawables. unbind undoes this in reverse: it nulls the
 * view fields, removes the listeners through the button references it kept, and then lets the base
 * binding clear its own fields.
 */
package net.quaralio.android.app.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class PaymentsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PaymentsFragment target;

  /**
   * Kept so that unbind can remove the click listeners after the fragment's button fields have
   * been set to null.
   */
  private View paidButtonView;
  private View activeButtonView;
  private View archivedButtonView;

  public PaymentsFragment_ViewBinding(final PaymentsFragment target, final View source) {
    super(target, source);

    this.target = target;

    target.mPaymentsPager = Utils.findRequiredViewAsType(source, R.id.vp_payments, "field 'mPaymentsPager'", CustomizablePagingViewPager.class);
    View view;
    // Throws if the id is missing; castView then checks that the view is a Button. The quoted text
    // names the field and method for the error message.
    view = Utils.findRequiredView(source, R.id.btn_paid, "field 'mPaidButton' and method 'paidClicked'");
    target.mPaidButton = Utils.castView(view, R.id.btn_paid, "field 'mPaidButton'", Button.class);
    paidButtonView = view;
    // Butter Knife's debouncing listener ignores further clicks until the current one has been
    // dispatched, so a quick double tap runs paidClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.paidClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_active, "field 'mActiveButton' and method 'activeClicked'");
    target.mActiveButton = Utils.castView(view, R.id.btn_active, "field 'mActiveButton'", Button.class);
    activeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.activeClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_archived, "field 'mArchivedButton' and method 'archivedClicked'");
    target.mArchivedButton = Utils.castView(view, R.id.btn_archived, "field 'mArchivedButton'", Button.class);
    archivedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.archivedClicked(clickedView);
      }
    });

    // The color and drawables are resolved from the source view's context; selectTab swaps between
    // each tab's active and inactive pair.
    Context context = source.getContext();
    target.mOxfordBlueApproxColor = ContextCompat.getColor(context, R.color.oxford_blue_approx);
    target.mActivePaymentsActiveDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_upcoming_tab_active);
    target.mActivePaymentsInactiveDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_upcoming_tab_inactive);
    target.mPaidPaymentsActiveDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_unresponded_tab_active);
    target.mPaidPaymentsInactiveDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_unresponded_tab_inactive);
    target.mArchivedPaymentsActiveDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_past_tab_active);
    target.mArchivedPaymentsInactiveDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_past_tab_inactive);
  }

  @Override
  public void unbind() {
    PaymentsFragment target = this.target;
    // Calling unbind a second time throws because the first call cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPaymentsPager = null;
    target.mPaidButton = null;
    target.mActiveButton = null;
    target.mArchivedButton = null;

    // Each saved view has its listener removed so it no longer calls into the fragment after
    // unbinding.
    paidButtonView.setOnClickListener(null);
    paidButtonView = null;
    activeButtonView.setOnClickListener(null);
    activeButtonView = null;
    archivedButtonView.setOnClickListener(null);
    archivedButtonView = null;

    // The base binding is cleared last, after this class's fields.
    super.unbind();
  }
}
