package util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.consent.ConsentManager;
import app.util.AdManagerHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaralio.android.R;

/**
 * Start hook called by SplashScreenActivity: starts the SDKs the app uses. The consent manager
 * fetches over the network and waits for it, so it runs off the main thread; when consent is
 * required it shows the consent screen. The ads start after it, on the main thread.
 */
public class SdkInitializer {

    public static final SdkInitializer instance = new SdkInitializer();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void initialize(Activity activity) {
        executor.execute(() -> {
            ConsentManager.getInstance().setProjectId(activity.getString(R.string.consent_project_id)).start(activity);
            new Handler(Looper.getMainLooper()).post(() -> AdManagerHelper.initializeAds(activity.getApplicationContext()));
        });
    }
}
