/*
 * Sends a password reset from the reset form, reached either through the login screen or launched
 * on its own, and checks the toast, whether the form stays open, and the resets the stub server
 * records.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Each test gets its own stub server and starts without logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordFormActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetFromTheLoginScreenSendsTheInstructions() throws Exception {
        Activity login = Harness.launch(LoginFormActivity.class, null);
        login.findViewById(R.id.buttonResetPassword).performClick();
        Activity reset = Harness.follow();
        ((TextView) reset.findViewById(R.id.et_email_or_phone)).setText("+16175550103");
        reset.findViewById(R.id.btn_submit).performClick();
        Harness.settle();

        // The toast shows the typed phone number in national format, and the reset is recorded for
        // user 3.
        assertEquals("We have texted instructions for resetting your password to (617) 555-0103.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.passwordResets().get(0).path("user_id").asLong());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void unknownAccountShowsTheNotFoundError() throws Exception {
        Activity reset = Harness.launch(ResetPasswordFormActivity.class, null);
        ((TextView) reset.findViewById(R.id.et_email_or_phone)).setText("nobody@example.com");
        reset.findViewById(R.id.btn_submit).performClick();
        Harness.settle();

        // An unknown account leaves the 404 status on screen, keeps the form open and records no
        // reset.
        assertTrue(Harness.screenText(reset).contains("404"));
        assertTrue(!reset.isFinishing());
        assertTrue(server.passwordResets().isEmpty());
    }
}
