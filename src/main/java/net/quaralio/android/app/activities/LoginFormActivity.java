/*
 * Runs the login screen: it checks that both fields are filled, posts the credentials to the auth
 * API and, on success, copies the returned user into the current session. After login the code
 * takes one of three routes. It shows a profile-update dialog when the user has no country code or
 * is invite-only. If the activity was launched from a notification, it opens
 * NotificationResolverActivity with the original extras. Otherwise it registers the push token and
 * opens the resolved landing screen. The Firebase push token is requested in onCreate and arrives
 * asynchronously into a field. The sign-up screen, started with request code 14, can return a user
 * whose credentials are filled in and submitted automatically.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import app.fcm.FcmPrefs;
import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.LandingIntentFactory;
import app.util.ToastUtils;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Login;
import net.quaralio.android.app.models.PushToken;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFormActivity extends BaseActivity {

    @BindView(R.id.textUserName)
    protected EditText textUserName;
    @BindView(R.id.et_password)
    protected EditText textPassword;
    @BindView(R.id.btn_submit)
    protected Button buttonSubmit;
    @BindView(R.id.buttonSignUp)
    protected Button buttonSignUp;
    @BindView(R.id.buttonResetPassword)
    protected Button buttonResetPassword;

    /**
     * A fresh session with defaults, used only to prefill the username field with its stored email
     * or phone.
     */
    private Session session2;
    private String phonePattern = "[0-9]{10}";
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    private AlertDialog updateProfileDialog;
    /**
     * True from onCreate or onResume until onPause; it gates showing the profile dialog.
     */
    private boolean active;
    private Call<User> loginCall;
    /**
     * Stays null until the Firebase token request succeeds; registerPushToken sends whatever value
     * is here at the time.
     */
    private String pushToken;


    /**
     * Set only when the launch intent carries the NotificationReceived flag; a non-null value
     * sends the user to NotificationResolverActivity after login.
     */
    private Bundle notificationExtras;

    /**
     * Posts the token wrapped in PushToken.Wrapper to the mobile devices API. Only a successful
     * response saves the token and the fixed version string in FcmPrefs; a failure is only logged,
     * and an unsuccessful response is ignored.
     */
    private void registerPushToken() {
        PushToken mobileDeviceToken = new PushToken(this, pushToken);
        ApiClient.getMobileDevicesApi().post(new PushToken.Wrapper(mobileDeviceToken)).enqueue(
                new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        CrashLogger.logMessage("Could not post to mobile_devices API");
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            FcmPrefs fcmPrefs = FcmPrefs.INSTANCE;
                            fcmPrefs.saveToken(pushToken);
                            fcmPrefs.saveVersion("5.3.0");
                        }
                    }
                }
        );
    }

    private void showUpdateProfileDialog() {
        // The dialog is shown only while the activity is in the foreground; a login that completes
        // after onPause shows nothing.
        if (active)
            updateProfileDialog.show();
    }

    private void submitLogin() {
        // Takes the current text of both fields; login() has already rejected empty values.
        loginCall = ApiClient.getAuthApi().post(new Login(textUserName.getText().toString(), textPassword.getText().toString()));
        loginCall.enqueue(new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Cancellation comes from onDestroy, so the form and the progress dialog are left
                // alone for a closing activity.
                if (!call.isCanceled()) {
                    LoginFormActivity.this.onPostRefresh();
                    LoginFormActivity.this.hideProgressDialog();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // The button is restored and the progress dialog hidden before branching, so both
                // the success and the error paths leave the form usable.
                LoginFormActivity.this.onPostRefresh();
                LoginFormActivity.this.hideProgressDialog();

                if (response.isSuccessful()) {
                    hideKeyboard(buttonSubmit);
                    User user = response.body();
                    // The token, country code, email or phone, and id from the response are copied
                    // onto the current session before setCurrentUser stores the whole user.
                    Session.getCurrentSession().setSingleAccessToken(user.getSingleAccessToken());
                    Session.getCurrentSession().setCountryCode(user.getCountryCode());
                    Session.getCurrentSession().setEmailOrPhone(user.getEmailOrPhone());
                    Session.getCurrentSession().setId(user.getId());

                    Session.getCurrentSession().setCurrentUser(user, LoginFormActivity.this);

                    // session is the inherited field; it takes the token from the user just
                    // stored, and then login() is called on it.
                    session.setSingleAccessToken(Session.getCurrentUser().getSingleAccessToken());
                    session.login();

                    // Users without a country code or with an invite-only account have to complete their profile first
                    if (Session.getCurrentUser().getCountryCode() == null || session.isInvitedOnly()) {
                        // No screen is started and the activity stays open; the dialog's only
                        // button leads to UserFormActivity.
                        showUpdateProfileDialog();
                    } else {
                        Intent intent;
                        // Without notification extras, the push token is registered here. With
                        // them, NEW_TASK plus CLEAR_TASK makes the resolver the root of a new
                        // task, and all original launch extras are passed on.
                        if (notificationExtras == null) {
                            registerPushToken();
                            intent = LandingIntentFactory.resolveLandingIntent(LoginFormActivity.this);
                        } else {
                            intent = new Intent(LoginFormActivity.this, NotificationResolverActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtras(notificationExtras);
                        }
                        // Both routes tag the intent with SOURCE, and finish removes the login
                        // screen from the back stack.
                        intent.putExtra("SOURCE", "LoginFormActivity");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    private void fetchPushToken() {
        // Only a success listener is attached, so a failed token request leaves pushToken null.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String instanceIdResult) {
                pushToken = instanceIdResult;
            }
        });
    }

    private void fillEmailOrPhone() {
        if (session2 != null) {
            textUserName.setText(session2.getEmailOrPhone());
        }
    }

    /**
     * Disables submit while a request is in flight; onPostRefresh, called from both login
     * callbacks, re-enables it and restores the label.
     */
    public void showLoadingState() {
        buttonSubmit.setEnabled(false);
        buttonSubmit.setTextColor(Color.WHITE);
        buttonSubmit.setText(getString(R.string.loading));
    }


    @Override
    protected String getScreenName() {
        return "Login";
    }

    @Override
    public void onPostRefresh() {
        buttonSubmit.setEnabled(true);
        buttonSubmit.setText(getString(R.string.login));
    }

    @OnClick(R.id.btn_submit)
    void login() {
        // Both fields are required; if either is empty, only a toast is shown and no request is
        // sent.
        if (TextUtils.isEmpty(textUserName.getText().toString()) || TextUtils.isEmpty(textPassword.getText().toString())) {
            ToastUtils.makeLongToast(getString(R.string.field_can_not_be_empty), this).show();
        } else {
            hideKeyboard(buttonSubmit);
            showLoadingState();
            showProgressDialogNow();
            submitLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sign-up finished: log in with the new account's credentials
        if (resultCode == Activity.RESULT_OK && requestCode == 14)
            if (data.getSerializableExtra("net.quaralio.android.User") != null) {
                User user = (User) data.getSerializableExtra("net.quaralio.android.User");
                textUserName.setText(user.getEmailOrPhone());
                textPassword.setText(user.getPassword());
                login();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Presence is tested on ERROR_MESSAGE, while the dialog shows the string extra
        // ERROR_MESSAGE_TEXT with code 400.
        if (getIntent().getSerializableExtra("ERROR_MESSAGE") != null) {
            showErrorDialog(400, getIntent().getStringExtra("ERROR_MESSAGE_TEXT"));
        }
        session2 = Session.createNewSessionWithDefaults();
        fillEmailOrPhone();

        active = true;
        // The dialog cannot be cancelled and has only a Yes button, which opens UserFormActivity
        // with the current user and the LoginActivity flag set to true.
        updateProfileDialog = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setTitle(R.string.update_profile)
                .setMessage(R.string.update_profile_alert_message)
                .setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginFormActivity.this, UserFormActivity.class);
                        User user = Session.getCurrentUser();
                        intent.putExtra("net.quaralio.android.User", user);
                        intent.putExtra("net.quaralio.android.LoginActivity", true);
                        LoginFormActivity.this.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create();

        // The keyboard's Done action on the password field submits the form exactly like the
        // button.
        textPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });

        // All launch extras are kept for routing after login, and a dialog tells the user to log
        // in to reply to the notification.
        if (getIntent().getBooleanExtra("net.quaralio.android.NotificationReceived", false)) {
            notificationExtras = getIntent().getExtras();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog);
            builder.setTitle(R.string.message);
            builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setMessage(R.string.login_to_reply_to_your_notification);
            builder.create().show();
        }

        // The token is requested at startup so that registerPushToken, which runs after a
        // successful login, can use it.
        fetchPushToken();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes the login failure callback see isCanceled and skip its UI work.
        if (loginCall != null) {
            loginCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with the LoginActivity flag restarts the screen, by finishing this
        // instance and starting a new LoginFormActivity.
        if (intent.getBooleanExtra("net.quaralio.android.LoginActivity", false)) {
            finish();
            startActivity(new Intent(this, LoginFormActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @OnClick(R.id.buttonResetPassword)
    void resetPasswordClicked() {
        startActivity(new Intent(this, ResetPasswordFormActivity.class));
    }

    @OnClick(R.id.buttonSignUp)
    void signUp() {
        Intent signUpIntent = new Intent(this, UserFormActivity.class);
        // 14 is the request code that onActivityResult checks to pick up the new account.
        startActivityForResult(signUpIntent, 14);
    }


}
