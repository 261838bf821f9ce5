package util;

import android.app.Activity;

import app.util.AdManagerHelper;

/**
 * Start hook called by SplashScreenActivity: starts the SDKs the app uses.
 */
public class SdkInitializer {

    public static final SdkInitializer instance = new SdkInitializer();

    public void initialize(Activity activity) {
        AdManagerHelper.initializeAds(activity.getApplicationContext());
    }
}
