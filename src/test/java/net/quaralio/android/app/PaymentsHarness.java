package net.quaralio.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import androidx.appcompat.app.AlertDialog;

import net.quaralio.android.framework.rest.services.ResourceRequestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper of the payment screens, which use the framework.rest layer: its requests go to
 * ResourceRequestService, which Robolectric only records as started. This runs each started
 * request the way the service does and hands its answer back on the main looper.
 */
public final class PaymentsHarness {

    private PaymentsHarness() {
    }

    /** Runs the started framework requests and the app's Retrofit calls until none is left. */
    public static void settle() throws Exception {
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            Harness.settle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) {
                // lets delayed work (list layout, progress dialogs, broadcasts) run
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Harness.settle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (intent == null) return;
            }
            if (ResourceRequestService.ACTION_QUERY.equals(intent.getAction())) {
                handle.invoke(Robolectric.buildService(ResourceRequestService.class, intent).create().get(), intent);
            }
        }
    }

    /**
     * Starts a payment screen. Its looping animations (the action bar's arrow, the refresh
     * spinner) would keep an unpaused choreographer drawing frames forever, so frames come only
     * as the clock moves on.
     */
    public static <A extends Activity> A launch(Class<A> type, Intent intent) throws Exception {
        ShadowChoreographer.setPaused(true);
        A activity = Harness.launch(type, intent);
        settle();
        return activity;
    }

    /** Builds the activity that was started last and runs its requests; null when none was started. */
    public static Activity follow() throws Exception {
        Activity activity = Harness.follow();
        settle();
        return activity;
    }

    /** Taps the row of a list that shows the text, as a finger would, and runs what follows. */
    public static void clickRow(Activity activity, String text) throws Exception {
        View row = row(activity, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The row of a list that shows the text, scrolled into view. */
    public static View row(Activity activity, String text) throws Exception {
        settle();
        View row = find(activity.getWindow().getDecorView(), text);
        AdapterView<?> list = row == null ? list(activity.getWindow().getDecorView()) : null;
        for (int i = 0; row == null && list != null && i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            row = find(list, text);
        }
        if (row == null) throw new AssertionError("No row shows " + text + ":\n" + Harness.screenText(activity));
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    private static AdapterView<?> list(View view) {
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getCount() > 0) return (AdapterView<?>) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an item of the list dialog that is showing, and runs what follows. */
    public static void pickOption(int item) throws Exception {
        ListView options = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                options = ((AlertDialog) dialog).getListView();
            }
        }
        options.performItemClick(null, item, item);
        settle();
    }

    /** What the screen shows once its requests are answered. */
    public static String text(Activity activity) throws Exception {
        settle();
        return Harness.screenText(activity);
    }
}
