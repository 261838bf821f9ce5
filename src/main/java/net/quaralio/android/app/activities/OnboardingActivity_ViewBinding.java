/*
 * Binds the twelve onboarding views by id for ButterKnife after the base binding has set up the
 * parent class's fields, and clears them again on unbind.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaralio.android.R;

public class OnboardingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OnboardingActivity target;

  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Containers are bound as plain Views, while icons and texts are fetched with their type.
    // ButterKnife's required lookups throw when an id is missing, so any layout bound here must
    // contain all twelve ids.
    target.createClubWebsiteContainer = Utils.findRequiredView(source, R.id.vw_create_club_website_container, "field 'createClubWebsiteContainer'");
    target.createClubWebsiteImageView = Utils.findRequiredViewAsType(source, R.id.iv_create_club_website, "field 'createClubWebsiteImageView'", ImageView.class);
    target.createClubMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_club_message, "field 'createClubMessageTextView'", TextView.class);
    target.createClubTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_club_title, "field 'createClubTitleTextView'", TextView.class);
    target.createTeampageContainer = Utils.findRequiredView(source, R.id.vw_create_a_teampage_container, "field 'createTeampageContainer'");
    target.createTeampageImageView = Utils.findRequiredViewAsType(source, R.id.iv_create_a_teampage, "field 'createTeampageImageView'", ImageView.class);
    target.createTeampageMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_a_teampage_message, "field 'createTeampageMessageTextView'", TextView.class);
    target.createTeampageTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_a_teampage_title, "field 'createTeampageTitleTextView'", TextView.class);
    target.paymentsContainer = Utils.findRequiredView(source, R.id.vw_payments_container, "field 'paymentsContainer'");
    target.paymentsImageView = Utils.findRequiredViewAsType(source, R.id.iv_payments, "field 'paymentsImageView'", ImageView.class);
    target.paymentsMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_payments_message, "field 'paymentsMessageTextView'", TextView.class);
    target.paymentsTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_payments_title, "field 'paymentsTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity keeps no references to its views, then lets the base
    // binding clear its own.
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
