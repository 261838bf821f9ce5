package net.quaralio.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;

import net.quaralio.android.framework.rest.services.ResourceRequestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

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
            if (intent == null) break;
            if (ResourceRequestService.ACTION_QUERY.equals(intent.getAction())) {
                handle.invoke(Robolectric.buildService(ResourceRequestService.class, intent).create().get(), intent);
            }
        }
        // lets delayed work (list layout, progress dialogs) run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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

    /** What the screen shows once its requests are answered. */
    public static String text(Activity activity) throws Exception {
        settle();
        return Harness.screenText(activity);
    }
}
