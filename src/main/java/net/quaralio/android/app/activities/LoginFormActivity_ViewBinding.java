/*
 * Connects LoginFormActivity's layout to its fields and click handlers. The constructor finds each
 * required view by id, assigns the two text fields and the three buttons, and routes clicks on
 * submit, sign-up and reset to login, signUp and resetPasswordClicked. The three clickable views
 * are also held here so unbind can remove their listeners. unbind clears the activity fields,
 * detaches the listeners and then lets the base binding clean up.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.quaralio.android.R;

public class LoginFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginFormActivity target;

  private View viewSubmit;

  private View viewSignUp;

  private View viewResetPassword;

  public LoginFormActivity_ViewBinding(final LoginFormActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.textUserName = Utils.findRequiredViewAsType(source, R.id.textUserName, "field 'textUserName'", EditText.class);
    target.textPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'textPassword'", EditText.class);
    // One lookup serves both the buttonSubmit field and the click handler; castView checks that
    // the found view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'buttonSubmit' and method 'login'");
    target.buttonSubmit = Utils.castView(view, R.id.btn_submit, "field 'buttonSubmit'", Button.class);
    viewSubmit = view;
    // Butterknife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSignUp, "field 'buttonSignUp' and method 'signUp'");
    target.buttonSignUp = Utils.castView(view, R.id.buttonSignUp, "field 'buttonSignUp'", Button.class);
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.signUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonResetPassword, "field 'buttonResetPassword' and method 'resetPasswordClicked'");
    target.buttonResetPassword = Utils.castView(view, R.id.buttonResetPassword, "field 'buttonResetPassword'", Button.class);
    viewResetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.resetPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFormActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textUserName = null;
    target.textPassword = null;
    target.buttonSubmit = null;
    target.buttonSignUp = null;
    target.buttonResetPassword = null;

    // Listeners are removed before the view references are dropped, so the buttons no longer call
    // into the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewResetPassword.setOnClickListener(null);
    viewResetPassword = null;

    super.unbind();
  }
}
