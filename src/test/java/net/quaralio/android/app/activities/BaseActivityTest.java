/*
 * Exercises three buttons of the navigation drawer on the screen a logged-in user lands on. Each
 * test starts its own StubServer and logs in before, and stops the server after. Harness.settle
 * lets queued work and requests finish, and Harness.follow returns the activity the current one
 * started. So each test clicks, settles, follows, then checks the next screen together with the
 * shared Session or ServerConfig state.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.models.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The drawer's buttons, on the landing screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("+16175550103", "chloe-pass1");
        // follow returns the landing screen that the login started; every drawer button below is
        // looked up on it.
        home = Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logoutAfterConfirmingEndsTheSession() throws Exception {
        home.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
        assertFalse(Session.getCurrentSession().isLoggedIn());
    }

    @Test
    public void privacyPolicyOpensInTheWebView() throws Exception {
        home.findViewById(R.id.btn_privacy_policy).performClick();
        Activity web = Harness.follow();
        assertEquals("https://www.rosterhub.example/privacy", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void switchingEnvironmentMovesToTheNextServerAndLogsOut() throws Exception {
        home.findViewById(R.id.btn_switch_environment).performClick();
        Harness.settle();

        // The environment index moves to 1. The toast quotes the new index and the local server's
        // address, whose port varies from run to run, so only the prefix is compared.
        assertEquals(1, ServerConfig.getEnvironment());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Environment switched: 1, http://127.0.0.1:"));
        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
        assertFalse(Session.getCurrentSession().isLoggedIn());
    }
}
