/*
 * Runs the start-up checks in a fixed order. onStart sends the app version to the force-update
 * API, and the reply either blocks with a forced upgrade, offers an optional upgrade, or moves on
 * to checkSession. checkSession loads the logged-in user and opens the landing screen, the profile
 * form or the login form. A failed request shows a dialog whose button repeats that step, except
 * that a 401 leads to logout. The started flag, set in onStart and cleared in onStop, gates the
 * dialogs, and onStop cancels both pending calls.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.util.AppStoreHelper;
import app.util.ApiClient;
import app.util.AppVersionUtils;
import app.util.LandingIntentFactory;
import app.util.LoadingIndicator;
import util.SdkInitializer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quaralio.android.R;
import net.quaralio.android.app.models.AppVersionModel;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Holds the installed version name plus the fields copied from the server reply.
     * checkAppVersion and both upgrade dialogs read it.
     */
    private AppVersionModel versionModel;

    private Call<AppVersionModel> versionCall;
    private Call<User> userCall;

    private AlertDialog forceUpgradeDialog;
    private AlertDialog optionalUpgradeDialog;
    /**
     * Non-null while a session-expired dialog exists, which stops a second 401 from building
     * another one.
     */
    private AlertDialog forceLogoutDialog;

    private AlertDialog profileDialog;

    /**
     * True between onStart and onStop, and every dialog here is shown only while it is set.
     */
    private boolean started;

    /**
     * Filled in onCreate with the hex MD5 of the Android ID, and empty until then.
     */
    public static String deviceId = "";

    private void checkAppVersion() {
        // The installed version is sent as its three numeric parts, and the reply says whether it
        // must or should be replaced.
        versionCall = ApiClient.getForceUpdateApi().get(versionModel.getMajorReleaseNumber(), versionModel.getMinorReleaseNumber(), versionModel.getMaintenanceReleaseNumber());
        versionCall.enqueue(new Callback<AppVersionModel>() {
            @Override
            public void onFailure(Call<AppVersionModel> call, Throwable t) {
                // A call cancelled by onStop stays silent, and any other failure offers to run the
                // version check again.
                if (!call.isCanceled()) {
                    showThrowableErrorWithListener(t, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkAppVersion();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
                if (response.isSuccessful()) {
                    AppVersionModel appVersionModel = response.body();

                    // Only these three fields are copied, so the version name set in onCreate is
                    // kept.
                    versionModel.setForceUpgrade(appVersionModel.getForceUpgrade());
                    versionModel.setLatestVersion(appVersionModel.getLatestVersion());
                    versionModel.setUpgradeLabel(appVersionModel.getUpgradeLabel());

                    if (versionModel.getForceUpgrade() != null && versionModel.getForceUpgrade()) {

                        // A forced upgrade takes priority over the optional check, and
                        // checkSession is never reached from this branch.
                        started = true;
                        showForceUpgradeDialog();

                    } else if (versionModel.getLatestVersion() != null && AppVersionUtils.isNewerVersion(versionModel.getVersionName(), versionModel.getLatestVersion())) {
                        // Reached only when the server names a latest version that AppVersionUtils
                        // judges newer than the installed one. Otherwise the flow goes on to the
                        // session check.
                        started = true;
                        showOptionalUpgradeDialog();
                    } else {
                        checkSession();
                    }
                } else {
                    showResponseErrorWithListener(response, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkAppVersion();
                        }
                    });
                }
            }
        });
    }

    private void checkSession() {
        // The user record is fetched again even when a session exists, so the stored session user
        // is refreshed before any screen opens.
        if (Session.getCurrentSession().isLoggedIn()) {
            userCall = ApiClient.getUsersApi().get(Session.getCurrentSession().getUserId());

            userCall.enqueue(new Callback<User>() {
                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showThrowableErrorWithListener(t, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkSession();
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    if (response.isSuccessful()) {
                        User user = response.body();
                        // The fresh user is stored in the session before routing, so the next
                        // screen and the profile dialog read this copy.
                        Session.getCurrentSession().setCurrentUser(user, SplashScreenActivity.this);

                        // Users without a country or with only an invitation have to complete their profile first
                        if (user.getCountryCode() == null || user.isInvitedOnly()) {
                            showProfileDialog();
                        } else {
                            Intent intent = LandingIntentFactory.resolveLandingIntent(SplashScreenActivity.this);
                            intent.putExtra("SOURCE", "LoginFormActivity");
                            startActivity(intent);
                            // Finishing removes the splash screen from the back stack, so pressing
                            // back from the landing screen does not come back here.
                            finish();
                        }
                    } else {
                        showResponseErrorWithListener(response, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkSession();
                            }
                        });
                    }
                }
            });
        } else {
            // Without a session, the login form opens at once and no user request is made.
            startActivity(new Intent(this, LoginFormActivity.class));
            finish();
        }
        // Built on every call, after the user request is enqueued. The response callback runs
        // later on the main thread, so showProfileDialog finds the dialog already built.
        profileDialog = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setTitle(R.string.update_profile)
                .setMessage(R.string.update_profile_alert_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SplashScreenActivity.this, UserFormActivity.class);
                        intent.putExtra("net.quaralio.android.User", Session.getCurrentUser());
                        // The form gets the current user and a boolean flag keyed by the
                        // login_activity string resource.
                        intent.putExtra(getString(R.string.login_activity), true);

                        startActivity(intent);
                        finish();
                    }
                })
                .setCancelable(false)
                .create();
    }

    private void showProfileDialog() {
        // Shown only while the activity is started and not finishing, so no dialog is attached to
        // a screen that is going away.
        if (started && !isFinishing()) {
            profileDialog.show();
        }
    }

    private void showForceUpgradeDialog() {
        if (isFinishing()) {
            return;
        }

        // The server's upgrade label is used when it is non-empty, otherwise a built-in message.
        // The dialog cannot be cancelled, so the only way out is the store button, which also
        // finishes this screen.
        forceUpgradeDialog = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setTitle(getResources().getString(R.string.upgrade_app_title))
                .setMessage(versionModel.getUpgradeLabel() != null && versionModel.getUpgradeLabel().length() > 0 ? versionModel.getUpgradeLabel() : getResources().getString(R.string.force_upgrade_label))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppStoreHelper.openStore(SplashScreenActivity.this);
                        finish();
                    }
                })
                .setCancelable(false)
                .create();

        if (started) {
            forceUpgradeDialog.show();
        }
    }

    private void showOptionalUpgradeDialog() {
        if (isFinishing()) {
            return;
        }

        String skippedVersion = AppStoreHelper.getSkippedVersion(this);
        // A user who skipped exactly this latest version is not asked again and goes straight to
        // the session check. A different latest version brings the dialog back.
        if (skippedVersion != null && skippedVersion.equals(versionModel.getLatestVersion())) {
            checkSession();
        } else {
            optionalUpgradeDialog = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                    .setTitle(getResources().getString(R.string.upgrade_app_title))
                    .setMessage(versionModel.getUpgradeLabel() != null && versionModel.getUpgradeLabel().length() > 0 ? versionModel.getUpgradeLabel() : getResources().getString(R.string.upgrade_recommendation_label))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppStoreHelper.openStore(SplashScreenActivity.this);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            optionalUpgradeDialog.dismiss();
                            // Skip saves the version so it is not offered again. Do-it-later on
                            // the neutral button saves nothing, so the dialog returns on the next
                            // check.
                            AppStoreHelper.saveSkippedVersion(SplashScreenActivity.this, versionModel.getLatestVersion());
                            checkSession();
                        }
                    })
                    .setNeutralButton(R.string.do_it_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            optionalUpgradeDialog.dismiss();
                            checkSession();
                        }
                    })
                    .setCancelable(false)
                    .create();

            if (started) {
                optionalUpgradeDialog.show();
            }
        }
    }

    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte is masked to 0..255 and written with Integer.toHexString, which adds no
            // leading zero. For example, 0x0A becomes a and 0xFF becomes ff, so the result can be
            // shorter than 32 characters.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, and the caller then gets an empty string.
        return "";
    }

    // A 401 means the session has expired: the user is asked to log in again
    @Override
    protected void showResponseErrorWithListener(Response<?> response, DialogInterface.OnClickListener clickListener) {
        if (response.code() == 401) {
            // While one expired-session dialog exists, further 401 replies are ignored.
            if (forceLogoutDialog == null) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.login);
                dialogBuilder.setMessage(R.string.session_expired_message);
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The field is cleared before logout so a later 401 can build a new
                        // dialog. Dismissing by OK or in any other way leads to logout.
                        forceLogoutDialog = null;
                        logout();
                    }
                });
                DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                dialogBuilder.setPositiveButton(getString(R.string.ok), okClickListener);
                forceLogoutDialog = dialogBuilder.create();

                // When the activity is not started, the dialog is kept and onStart shows it.
                if (started) {
                    forceLogoutDialog.show();
                }
            }
        } else {
            // Other statuses go to the base error handling, together with the retry listener
            // passed in.
            super.showResponseErrorWithListener(response, clickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // SDK set-up runs once per creation, before any network call in onStart.
        SdkInitializer.instance.initialize(this);

        versionModel = new AppVersionModel();
        versionModel.setVersionName(AppVersionUtils.getAppVersionName(this));

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID is stored only in hashed form.
        deviceId = md5(android_id);
    }

    @Override
    protected void onStart() {
        super.onStart();

        started = true;
        // The version check reruns on every start, so coming back to this screen repeats the whole
        // sequence.
        LoadingIndicator.show(this);

        // A session-expired dialog built while the activity was stopped is shown now.
        if (forceLogoutDialog != null && !forceLogoutDialog.isShowing()) {
            forceLogoutDialog.show();
        }

        checkAppVersion();
    }

    @Override
    protected void onStop() {
        started = false;

        // Cancelled calls reach onFailure with isCanceled true, which the callbacks above ignore.
        if (versionCall != null) {
            versionCall.cancel();
        }
        if (userCall != null) {
            userCall.cancel();
        }

        super.onStop();
    }


}
