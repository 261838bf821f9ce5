package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page and remembers the app version the user chose to skip.
 */
public class AppStoreHelper {
    private static final String PREFS_NAME = "AppStore";
    private static final String KEY_SKIPPED_VERSION = "skippedVersion";

    /**
     * The store app when one is installed, the store's web page otherwise.
     */
    public static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Null while no version was skipped.
     */
    public static String getSkippedVersion(Activity activity) {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_SKIPPED_VERSION, null);
    }

    public static void saveSkippedVersion(Activity activity, String version) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_SKIPPED_VERSION, version).apply();
    }
}
