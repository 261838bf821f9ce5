package net.quaralio.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.util.ApiClient;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.LoginFormActivity;
import net.quaralio.android.app.models.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Test helper: starts the stand-in server and points the app at it, waits for network answers by
 * idling the main looper until OkHttp's dispatcher is idle, follows started activities and reads
 * what a screen shows.
 */
public final class Harness {

    private Harness() {
    }

    /** Starts the stand-in server on a free port, points the app at it and forgets any session. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        // A device always has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ServerConfig.setPort(server.port());
        ServerConfig.setEnvironment(0);
        Session.setCurrentSession(null);
        Session.currentUser = null;
        // A ButterKnife click turns clicks back on from a posted run, which the looper's reset
        // after the test before may have dropped.
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        ApiClient.reset();
        dispatcher();
        QuaralioApplication.getInstance().initRequestManager();
        return server;
    }

    /** Builds an activity through create, start, resume and waits for its network answers. */
    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Builds the activity that was started last, or returns null when none was started. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Hands the result that a finished activity set to the activity that started it for one. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Fills the login form with the given credentials and submits it; returns the login screen. */
    public static Activity logIn(String login, String password) {
        Activity activity = launch(LoginFormActivity.class, null);
        ((TextView) activity.findViewById(R.id.textUserName)).setText(login);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
        return activity;
    }

    /** Runs the main looper and waits for the app's calls until neither has work left. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            okhttp3.Dispatcher dispatcher = dispatcher();
            if (dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            CountDownLatch done = new CountDownLatch(1);
            dispatcher.setIdleCallback(done::countDown);
            try {
                if (dispatcher.runningCallsCount() > 0) done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The dispatcher of ApiClient's Retrofit client. Off a device Retrofit calls back on OkHttp's
     * threads, so the client gets the main-looper callback executor that it has on Android.
     */
    private static okhttp3.Dispatcher dispatcher() {
        try {
            Field field = ApiClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(null);
            if (retrofit == null || retrofit.callbackExecutor() == null) {
                Method build = ApiClient.class.getDeclaredMethod("getRetrofit");
                build.setAccessible(true);
                Handler main = new Handler(Looper.getMainLooper());
                retrofit = ((retrofit2.Retrofit) build.invoke(null)).newBuilder().callbackExecutor(main::post).build();
                field.set(null, retrofit);
                Field cache = ApiClient.class.getDeclaredField("apiCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
            return ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The visible text of the activity's window and of a dialog shown over it, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownerOf(dialog.getContext()) == activity) {
            text.append("--- dialog ---\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static Activity ownerOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() == 0 ? textView.getHint() : textView.getText();
            if (textView.getText().length() > 0 && textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                shown = textView.getTransformationMethod().getTransformation(shown, textView);
            }
            if (shown != null && shown.toString().trim().length() > 0) text.append(shown).append('\n');
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            text.append(((TextInputLayout) view).getHint()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                boolean closedDrawer = view instanceof DrawerLayout && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0
                        && !((DrawerLayout) view).isDrawerOpen(child);
                if (!closedDrawer) collect(child, text);
            }
        }
    }
}
