package net.quaralio.android.app.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaralio.android.R;

/**
 * Binds the twelve views of OnboardingActivity's three cards. Every view is required, and the
 * quoted text names the field being bound.
 */
public class OnboardingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardingActivity target;

  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Containers are bound as plain View because only visibility and touch handling are used on
    // them. Icons and texts are bound as their exact types.
    target.createClubWebsiteContainer = ViewFinder.findRequiredView(source, R.ViewIds.vw_create_club_website_container, "field 'createClubWebsiteContainer'");
    target.createClubWebsiteImageView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.iv_create_club_website, "field 'createClubWebsiteImageView'", ImageView.class);
    target.createClubMessageTextView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_create_club_message, "field 'createClubMessageTextView'", TextView.class);
    target.createClubTitleTextView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_create_club_title, "field 'createClubTitleTextView'", TextView.class);
    target.createTeampageContainer = ViewFinder.findRequiredView(source, R.ViewIds.vw_create_a_teampage_container, "field 'createTeampageContainer'");
    target.createTeampageImageView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.iv_create_a_teampage, "field 'createTeampageImageView'", ImageView.class);
    target.createTeampageMessageTextView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_create_a_teampage_message, "field 'createTeampageMessageTextView'", TextView.class);
    target.createTeampageTitleTextView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_create_a_teampage_title, "field 'createTeampageTitleTextView'", TextView.class);
    target.paymentsContainer = ViewFinder.findRequiredView(source, R.ViewIds.vw_payments_container, "field 'paymentsContainer'");
    target.paymentsImageView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.iv_payments, "field 'paymentsImageView'", ImageView.class);
    target.paymentsMessageTextView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_payments_message, "field 'paymentsMessageTextView'", TextView.class);
    target.paymentsTitleTextView = ViewFinder.findRequiredViewAsType(source, R.ViewIds.tv_payments_title, "field 'paymentsTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing the target first makes a repeated unbind throw. The fields are nulled before the
    // base bindings are released.
    OnboardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createClubWebsiteContainer = null;
    target.createClubWebsiteImageView = null;
    target.createClubMessageTextView = null;
    target.createClubTitleTextView = null;
    target.createTeampageContainer = null;
    target.createTeampageImageView = null;
    target.createTeampageMessageTextView = null;
    target.createTeampageTitleTextView = null;
    target.paymentsContainer = null;
    target.paymentsImageView = null;
    target.paymentsMessageTextView = null;
    target.paymentsTitleTextView = null;

    super.unbind();
  }
}
