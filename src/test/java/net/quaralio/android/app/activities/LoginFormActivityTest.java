/*
 * Tests the login screen against a StubServer started for each test. A good login lands on the
 * clubs list and registers the device; a wrong password shows the server's message; an empty
 * password is rejected before any request. Harness.logIn fills and submits the form and returns
 * the login activity.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.fcm.FcmPrefs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.club.MyClubsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFormActivityTest {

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
    public void logInLandsAndRegistersThePushToken() throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        assertEquals(MyClubsActivity.class, Harness.follow().getClass());

        // One mobile device is stored for user 1, with type Android and version 5.3.0.
        // isTokenChanged returning false means the token sent matches the one FcmPrefs holds.
        assertEquals(1, server.mobileDevices().size());
        ObjectNode device = server.mobileDevices().get(0);
        assertEquals(1, device.path("user_id").asLong());
        assertEquals("Android", device.path("device_type").asText());
        assertEquals("5.3.0", device.path("app_version").asText());
        assertFalse(FcmPrefs.INSTANCE.isTokenChanged(device.path("device_token").asText()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = Harness.logIn("alice@example.com", "wrong-pass");
        assertTrue(Harness.screenText(login).contains("The email, phone or password is not correct."));
        // follow returns null because a wrong password starts no further screen.
        assertNull(Harness.follow());
    }

    @Test
    public void emptyFieldIsCaughtBeforeAnyRequest() throws Exception {
        Harness.logIn("alice@example.com", "");
        assertEquals("Field can not be empty", ShadowToast.getTextOfLatestToast());
        // The first user has no last_login_at, so the server never handled a login.
        assertFalse(server.users().get(0).has("last_login_at"));
    }
}
