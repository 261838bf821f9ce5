package app.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.quaralio.android.app.views.LoaderProgressDialog;

/**
 * Shows the app's loader dialog over an activity while it waits for data, one per activity.
 */
public class LoadingIndicator {
    private static final Map<Activity, LoaderProgressDialog> dialogs = new HashMap<>();

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Activities that went away without hide are dropped, with their dialogs.
        Iterator<Activity> iterator = dialogs.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDestroyed()) {
                iterator.remove();
            }
        }
        LoaderProgressDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new LoaderProgressDialog(activity);
            dialog.setCancelable(false);
            dialogs.put(activity, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A null activity, as a detached fragment gives, is ignored.
     */
    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        LoaderProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
