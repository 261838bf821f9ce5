package net.quaralio.android.app.activities;

import a2.b_2;
import a2.c_2;

import android.view.View;
import android.widget.Button;

import net.quaralio.android.R;
import net.quaralio.android.app.views.ValidationEditText;

/**
 * Binds the form's fields and routes the two button clicks to submit() and cancelClicked().
 */
public class ResetPasswordFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResetPasswordFormActivity target;

  private View submitButtonView;
  private View cancelButtonView;

  public ResetPasswordFormActivity_ViewBinding(
      final ResetPasswordFormActivity target, View source) {
    super(target, source);

    this.target = target;

    target.emailOrPhoneEditText = c_2.e(source, R.id.et_email_or_phone, "field 'emailOrPhoneEditText'", ValidationEditText.class);
    View view;
    view = c_2.d(source, R.id.btn_submit, "field 'buttonSubmit' and method 'submit'");
    target.buttonSubmit = c_2.b(view, R.id.btn_submit, "field 'buttonSubmit'", Button.class);
    // Keeping the views lets unbind remove the listeners later.
    submitButtonView = view;
    // The listener holds a reference to target, which is why unbind removes it.
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.submit();
      }
    });
    view = c_2.d(source, R.id.btn_cancel, "field 'buttonCancel' and method 'cancelClicked'");
    target.buttonCancel = c_2.b(view, R.id.btn_cancel, "field 'buttonCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.cancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailOrPhoneEditText = null;
    target.buttonSubmit = null;
    target.buttonCancel = null;

    // Removing the listeners means the buttons no longer point at the activity once unbinding is
    // done.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
