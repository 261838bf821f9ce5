/*
 * Lets the user request a password reset by email or phone number. submit checks the field and
 * sends the request, and showLoading and onPostRefresh toggle the submit button around it. A
 * successful reply shows the server's message and closes the screen.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ApiClient;

import net.quaralio.android.R;
import net.quaralio.android.app.models.ResetPassword;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFormActivity extends BaseActivity {
  @BindView(R.id.et_email_or_phone) ValidationEditText emailOrPhoneEditText;
  @BindView(R.id.btn_submit) Button buttonSubmit;
  @BindView(R.id.btn_cancel) Button buttonCancel;

  /**
   * Held so onDestroy can cancel a request still in flight.
   */
  private Call<ResetPassword> resetRequest;

  @Override
  protected String getScreenName() {
    return "Reset Password";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.reset_password);
    setTitleRes(R.string.reset_password);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (resetRequest != null) {
      resetRequest.cancel();
    }
  }

  @OnClick(R.id.btn_submit)
  void submit() {
    // Nothing is sent when the field fails validation.
    if (!emailOrPhoneEditText.validate()) {
      return;
    }

    requestPasswordReset();
  }

  @OnClick(R.id.btn_cancel)
  void cancelClicked() {
    finish();
  }

  private void requestPasswordReset() {
    showLoading();
    ResetPassword resetPasswordForm = new ResetPassword();
    resetPasswordForm.setEmailOrPhone(emailOrPhoneEditText.getText().toString());

    resetRequest = ApiClient.getResetPasswordApi().resetPassword(resetPasswordForm);
    resetRequest.enqueue(new Callback<ResetPassword>() {
      @Override
      public void onFailure(Call<ResetPassword> call, Throwable error) {
        // Cancelled calls, including one cancelled in onDestroy, are ignored so no error is shown
        // for a closed screen.
        if (!call.isCanceled()) {
          onPostRefresh();
          showThrowableError(error);
        }
      }

      @Override
      public void onResponse(Call<ResetPassword> call, Response<ResetPassword> response) {
        onPostRefresh();
        if (!response.isSuccessful()) {
          showResponseError(response);
        } else {
          hideKeyboard(buttonSubmit);
          // The server's message is shown as a toast from the application context, which stays
          // valid after finish closes this activity.
          Toast.makeText(getApplicationContext(), response.body().getMessageForUser(), Toast.LENGTH_SHORT).show();
          finish();
        }
      }
    });
  }

  @Override
  public void onPostRefresh() {
    buttonSubmit.setEnabled(true);
    buttonSubmit.setText(getString(R.string.submit));
  }

  /**
   * Disabling the button while the request runs blocks duplicate submissions; onPostRefresh
   * reverses this on every answered response and on each failure that was not a cancel.
   */
  public void showLoading() {
    buttonSubmit.setEnabled(false);
    buttonSubmit.setText(getString(R.string.loading));
  }
}
