/*
 * Drives the splash screen under Robolectric against a stub server that each test starts afresh.
 * The tests check how the version check and the stored session choose between a dialog and the
 * next screen. Setup writes a TCF consent string into the default shared preferences before any
 * launch. Each test shapes the stub's app-version record or the stored session, launches the
 * splash activity, reads the latest dialog, clicks one of its buttons, settles pending work and
 * checks the activity that started.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.iabtcf.encoder.TCStringEncoder;

import java.time.Instant;

import net.quaralio.android.app.Harness;
import net.quaralio.android.app.models.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Tests that stop and restart the stub reassign this field, so tearDown always stops the
        // server that is running.
        server = Harness.startServer();
        // The consent of an earlier start is current, so the start asks for none (SdkInitializerTest asks).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("IABTCF_TCString",
                TCStringEncoder.newBuilder().version(2).created(Instant.EPOCH).lastUpdated(Instant.EPOCH).consentLanguage("EN").vendorListVersion(48).encode()).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops the next activity intent that the application started, or null when none is queued.
     * Each call consumes one, so a second call sees the start after it.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The most recent dialog, cast to the AppCompat AlertDialog so its buttons can be reached by
     * the DialogInterface constants. A dialog of another type would fail the cast.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpgradeOnlyOpensTheStore() {
        // The test expects the app to report version 5.3.0, so a minimum of 6.0.0 above it makes
        // the upgrade forced.
        server.appVersion().put("minimum_version", "6.0.0").put("latest_version", "6.0.0");
        Activity splash = Harness.launch(SplashScreenActivity.class, null);
        assertTrue(Harness.screenText(splash).contains("Version 5.3.0 is no longer supported"));
        // Nothing starts while the forced dialog is up. Its positive button opens a VIEW intent
        // and finishes the splash instead of going on to login.
        assertNull(nextStarted());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippedOptionalUpgradeIsNotOfferedAgain() throws Exception {
        // Only the latest version is raised, so 5.4.0 is offered but not required.
        server.appVersion().put("latest_version", "5.4.0");
        Activity splash = Harness.launch(SplashScreenActivity.class, null);
        assertTrue(Harness.screenText(splash).contains("Version 5.4.0 is available."));
        // Declining with the negative button goes on to the login form. As the second launch
        // shows, the skip is remembered.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.settle();
        assertEquals(LoginFormActivity.class, Harness.follow().getClass());

        // A second launch on the same server data goes straight to the login form, and no text
        // mentions 5.4.0.
        splash = Harness.launch(SplashScreenActivity.class, null);
        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
        assertTrue(!Harness.screenText(splash).contains("5.4.0"));
    }

    @Test
    public void failedVersionCheckOffersRetry() throws Exception {
        // The port is kept so a stub can be restarted on the same address after the first attempt
        // fails.
        int port = server.port();
        server.stop();
        Activity splash = Harness.launch(SplashScreenActivity.class, null);
        assertTrue(Harness.screenText(splash).contains("Retry"));
        assertNull(nextStarted());

        // Reassigned so tearDown stops the new server. The neutral Retry button reruns the check,
        // which now succeeds and goes on to login.
        server = StubServer.start(port);
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Harness.settle();
        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
    }

    @Test
    public void serverErrorOnTheVersionCheckOffersRetry() throws Exception {
        // Without a minimum version the server fails the check with a 500.
        server.appVersion().put("minimum_version", "");
        // A visible neutral button means a retry dialog rather than an upgrade prompt, and nothing
        // has started.
        Harness.launch(SplashScreenActivity.class, null);
        assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertNull(nextStarted());

        // A valid minimum makes the retried request succeed, so the neutral click leads to the
        // login form.
        server.appVersion().put("minimum_version", "5.0.0");
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Harness.settle();
        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
    }

    @Test
    public void restoredSessionReloadsTheUserAndLands() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        assertEquals(MyTeamsActivity.class, Harness.follow().getClass());
        // The next start of the process: only what the session stored is left.
        Session.setCurrentSession(null);
        // Both the session and the static user are cleared, so the splash has to rebuild them from
        // what was stored.
        Session.currentUser = null;

        Harness.launch(SplashScreenActivity.class, null);
        Intent landing = nextStarted();
        // The landing intent goes to the teams screen and carries a SOURCE extra that names the
        // login form.
        assertEquals(MyTeamsActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("LoginFormActivity", landing.getStringExtra("SOURCE"));
    }

    @Test
    public void expiredSessionLogsOutAfterTheNotice() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        // Drains the landing intent of the login, so the later assertNull sees only what the
        // splash starts.
        nextStarted();
        Session.setCurrentSession(null);
        Session.currentUser = null;
        // After the clear, getCurrentUser yields a user rebuilt from storage. Giving it a token
        // the stub does not accept makes the reload end in the expiry notice.
        Session.getCurrentUser().setSingleAccessToken("expired-token");

        Activity splash = Harness.launch(SplashScreenActivity.class, null);
        assertTrue(Harness.screenText(splash).contains("Your session has expired"));
        assertNull(nextStarted());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
        // After the notice is acknowledged, the session itself is logged out, not just the screen
        // changed.
        assertTrue(!Session.getCurrentSession().isLoggedIn());
    }

    @Test
    public void invitedUserWithoutCountryIsAskedToCompleteTheProfile() throws Exception {
        Harness.logIn("dan@example.com", "dan-pass1");
        Session.setCurrentSession(null);
        Session.currentUser = null;
        // An invited account with no country is asked to complete its profile. The positive button
        // opens the user form.
        Activity splash = Harness.launch(SplashScreenActivity.class, null);
        assertTrue(Harness.screenText(splash).contains("Update profile"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertEquals(UserFormActivity.class, Harness.follow().getClass());
    }
}
