package net.quaralio.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.uniconsent.sdk.UniConsentUIActivity;

import java.io.FileOutputStream;

import net.quaralio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher
 * activity, prints the visible text of the screen it comes to and saves target/screen.png. With
 * -Dlogin=... -Dpassword=... it logs in on the login screen and goes on to the landing screen.
 * Named so that the normal test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Harness.startServer();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            @SuppressWarnings("unchecked")
            Activity activity = Harness.launch((Class<Activity>) Class.forName(info.activityInfo.name), launcher);
            activity = followAll(activity);

            String login = System.getProperty("login");
            if (login != null && !login.isEmpty()) {
                ((EditText) activity.findViewById(R.id.textUserName)).setText(login);
                ((EditText) activity.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
                activity.findViewById(R.id.btn_submit).performClick();
                Harness.settle();
                activity = followAll(activity);
            }

            System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
            System.out.print(Harness.screenText(activity));
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("--- toast --- " + ShadowToast.getTextOfLatestToast());
            }
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== saved target/screen.png ===");
        } finally {
            server.stop();
        }
    }

    /**
     * Follows the activities that each screen starts until one starts none. The consent screen,
     * which the start shows over them from its own thread when consent is required, is noted and
     * passed over.
     */
    private static Activity followAll(Activity activity) throws Exception {
        for (Activity next = Harness.follow(); next != null; next = Harness.follow()) {
            if (next instanceof UniConsentUIActivity) {
                System.out.println("=== the consent screen opened over " + activity.getClass().getSimpleName() + " ===");
            } else {
                activity = next;
            }
        }
        return activity;
    }
}
