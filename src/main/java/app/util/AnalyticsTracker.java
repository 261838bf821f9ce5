package app.util;

import android.app.Activity;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quaralio.android.app.models.User;

/**
 * Records screen views and user actions. No analytics SDK is part of the build, so the records go
 * to the log under the tag "AnalyticsTracker", each with the hashed id of the current user.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    /**
     * SHA-256 of the user id, so the user can be followed across records without the id itself.
     */
    private static String hashedUserId;

    public static void logScreenView(String screenName, Activity activity) {
        Log.i(TAG, "screen_view screen=" + screenName
                + " class=" + (activity == null ? null : activity.getClass().getSimpleName())
                + " user=" + hashedUserId);
    }

    public static void setHashedUserId(User user, Activity activity) {
        hashedUserId = user == null ? null : sha256(String.valueOf(user.getId()));
    }

    public static void logItemEvent(Activity activity, String category, String action, String label, long value) {
        Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label
                + " value=" + value + " user=" + hashedUserId);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
