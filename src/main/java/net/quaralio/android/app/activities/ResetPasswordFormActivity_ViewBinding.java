/*
 * Connects the reset password screen's email field and two buttons to its fields and routes button
 * clicks to submit and cancelClicked. The clicked views are kept so unbind can detach their
 * listeners as well as clear the fields.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import net.quaralio.android.R;
import net.quaralio.android.app.views.ValidationEditText;

public class ResetPasswordFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResetPasswordFormActivity target;

  private View submitButtonView;
  private View cancelButtonView;

  public ResetPasswordFormActivity_ViewBinding(
      final ResetPasswordFormActivity target, View source) {
    super(target, source);

    this.target = target;

    target.emailOrPhoneEditText = Utils.findRequiredViewAsType(source, R.id.et_email_or_phone, "field 'emailOrPhoneEditText'", ValidationEditText.class);
    View view;
    // One lookup serves both the field and the click handler; the message names both, so a missing
    // view is reported against each.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'buttonSubmit' and method 'submit'");
    target.buttonSubmit = Utils.castView(view, R.id.btn_submit, "field 'buttonSubmit'", Button.class);
    submitButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, which helps keep a quick double
    // tap from calling submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'buttonCancel' and method 'cancelClicked'");
    target.buttonCancel = Utils.castView(view, R.id.btn_cancel, "field 'buttonCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFormActivity target = this.target;
    // target is nulled straight after, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailOrPhoneEditText = null;
    target.buttonSubmit = null;
    target.buttonCancel = null;

    // Removing the listeners stops the click handlers from holding on to the activity after
    // unbind.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
