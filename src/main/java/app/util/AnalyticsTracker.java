/*
 * Static helpers around Firebase Analytics: two log events built in a Bundle, and one sets the
 * user id to a SHA-256 hex digest computed by sha256.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.quaralio.android.app.models.User;

/**
 * Records screen views and user actions through Firebase Analytics, each with the hashed id of the
 * current user.
 */
public class AnalyticsTracker {

    public static void logScreenView(String screenName, Activity activity) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", activity == null ? null : activity.getClass().getSimpleName());
        // The bundle is built before this check, but with no activity there is no context for the
        // analytics instance, so nothing is logged.
        if (activity == null) {
            return;
        }
        FirebaseAnalytics.getInstance(activity).logEvent("screen_view", params);
    }

    /**
     * SHA-256 of the user id, so the user can be followed across records without the id itself.
     */
    public static void setHashedUserId(User user, Activity activity) {
        // A null user, or a failed hash, passes null, which clears the user id in Firebase
        // Analytics.
        FirebaseAnalytics.getInstance(activity).setUserId(user == null ? null : sha256(String.valueOf(user.getId())));
    }

    public static void logItemEvent(Activity activity, String category, String action, String label, long value) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        params.putLong("value", value);
        FirebaseAnalytics.getInstance(activity).logEvent("item_event", params);
    }

    /**
     * Hex-encodes the digest of the UTF-8 text: 32 bytes give 64 lowercase characters.
     */
    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads and treats the byte as unsigned: 10 gives "0a", -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
