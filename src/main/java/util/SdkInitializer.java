package util;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.consent.ConsentManager;
import app.util.AdManagerHelper;

import net.quaralio.android.R;

/**
 * Start hook called by SplashScreenActivity: starts the SDKs the app uses. The consent manager
 * fetches over the network and waits for it, so it runs off the main thread, on a thread with a
 * looper, as the consent screen's activity needs one; when consent is required it shows that
 * screen. The ads start after it, on the main thread.
 */
public class SdkInitializer {

    public static final SdkInitializer instance = new SdkInitializer();

    public void initialize(Activity activity) {
        HandlerThread thread = new HandlerThread("consent");
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            ConsentManager.getInstance().setProjectId(activity.getString(R.string.consent_project_id)).start(activity);
            new Handler(Looper.getMainLooper()).post(() -> AdManagerHelper.initializeAds(activity.getApplicationContext()));
            thread.quitSafely();
        });
    }
}
