/*
 * Thin wrapper over Firebase Crashlytics: plain log lines, recorded non-fatal exceptions, and the
 * user id that reports are tagged with.
 */
package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.quaralio.android.app.models.User;

public class CrashLogger {


    public static void log(String text) {
        FirebaseCrashlytics.getInstance().log(text);

    }

    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Wraps the text in a new Exception so it shows up as a non-fatal issue, with a stack trace
     * taken here, instead of as a log line.
     */
    public static void logMessage(String cause) {
        Exception exception = new Exception(cause);
        logException(exception);
    }

    /**
     * A null user or a failing call is caught and recorded as a non-fatal exception, so the caller
     * never sees it.
     */
    public static void setUser(User user) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(user.getId()));
        } catch (Exception e) {
            logException(e);
        }
    }
}
