/*
 * Robolectric tests of FcmMessagingService against the stub server, which each test starts in
 * setUp and stops in tearDown. deliverAndTap turns key-value pairs into a data message, checks the
 * notification's text and that a tap leads to NotificationResolverActivity, then launches that
 * screen. Harness.follow then builds the screens started in turn, last started first. The tests
 * cover where each notification_type lands, a push while logged out or meant for another account,
 * and when a new token is posted to the server.
 */
package app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.RemoteMessage;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.DisplayPushNotificationActivity;
import net.quaralio.android.app.activities.EventDetailsActivity;
import net.quaralio.android.app.activities.LoginFormActivity;
import net.quaralio.android.app.activities.MessageActivity;
import net.quaralio.android.app.activities.MyTeamsActivity;
import net.quaralio.android.app.activities.NotificationResolverActivity;
import net.quaralio.android.app.activities.PaymentsPayerActivity;
import net.quaralio.android.app.activities.TeamDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The host's part is played here: it hands the service new tokens and data messages. */
@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {

    /**
     * A new server for each test, so requests and devices from one test do not leak into the next.
     */
    private StubServer server;
    private FcmMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        service = Robolectric.setupService(FcmMessagingService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The two follow calls build the screens started by the login, so the next follow in a test
     * gets what the push starts.
     */
    private static void logInChloe() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        Harness.follow();
        Harness.follow();
    }

    /** Delivers a data message and taps the notification that it shows; returns the tapped screen. */
    private Activity deliverAndTap(String... data) throws Exception {
        Bundle bundle = new Bundle();
        // The arguments are key, value pairs; ("alert", "Hi") puts one entry, and the count must
        // be even or the last key has no value.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first, so get(0) below is this message's notification rather than one left by an
        // earlier push in the same test.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(bundle));
        // Throws IndexOutOfBoundsException when the service shows no notification.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(bundle.getString("alert"), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The saved intent of the PendingIntent is what a tap would send.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationResolverActivity.class.getName(), tap.getComponent().getClassName());
        // Launch settles the network answers, so the resolver has already started its next screens
        // when this returns.
        return Harness.launch(NotificationResolverActivity.class, tap);
    }

    /** The class of the next started screen, without building it. */
    private static Class<?> nextStarted() throws Exception {
        return Class.forName(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postPushOpensThePostOverTheDashboard() throws Exception {
        logInChloe();
        deliverAndTap("notification_type", "TEAMTALK", "mid", "103", "team_id", "11", "id", "409", "alert", "Chloe posted in Harbor Hawks");

        // follow takes the last started screen first, so the post screen comes out before the
        // dashboard started under it.
        Activity post = Harness.follow();
        Activity dashboard = Harness.follow();
        assertEquals(MessageActivity.class, post.getClass());
        assertTrue(Harness.screenText(post).contains("Post 10 of the Harbor Hawks team talk."));
        assertEquals(TeamDashboardActivity.class, dashboard.getClass());
        assertEquals("TEAMTALK", dashboard.getIntent().getStringExtra("INCOMING_NOTIFICATION"));
    }

    @Test
    public void otherPushesOpenTheirScreens() throws Exception {
        logInChloe();
        deliverAndTap("notification_type", "PHOTO_UPLOAD", "mid", "103", "team_id", "11", "alert", "New photos");
        Activity dashboard = Harness.follow();
        assertEquals(TeamDashboardActivity.class, dashboard.getClass());
        assertEquals("PHOTO_UPLOAD", dashboard.getIntent().getStringExtra("INCOMING_NOTIFICATION"));

        deliverAndTap("notification_type", "EVENT", "mid", "103", "team_id", "11", "event_id", "502", "notification_id", "1", "alert", "Practice");
        Activity event = Harness.follow();
        assertEquals(EventDetailsActivity.class, event.getClass());
        assertTrue(Harness.screenText(event).contains("Harbor Gym"));
        assertEquals("EVENT", Harness.follow().getIntent().getStringExtra("INCOMING_NOTIFICATION"));

        deliverAndTap("notification_type", "DOC_UPLOADED", "mid", "103", "team_id", "11", "alert", "New document");
        assertEquals("EVENT", Harness.follow().getIntent().getStringExtra("INCOMING_NOTIFICATION"));

        // This push has no team or mid, only the user and payment event ids.
        deliverAndTap("notification_type", "PAYMENT", "user_id", "3", "payment_event_id", "7", "alert", "Payment due");
        assertEquals(PaymentsPayerActivity.class, nextStarted());

        // NEWS gets the plain screen that shows the alert text as its message.
        deliverAndTap("notification_type", "NEWS", "mid", "103", "team_id", "11", "alert", "Season starts soon");
        Activity other = Harness.follow();
        assertEquals(DisplayPushNotificationActivity.class, other.getClass());
        assertEquals("Season starts soon", ((TextView) other.findViewById(R.id.notificationMessageTextView)).getText().toString());
    }

    @Test
    public void pushWhileLoggedOutGoesThroughLogin() throws Exception {
        // No login first, and setUp has cleared the session, so the resolver sends the tap through
        // the login form with its own prompt.
        deliverAndTap("notification_type", "TEAMTALK", "mid", "103", "team_id", "11", "id", "409", "alert", "Chloe posted");
        Activity login = Harness.follow();
        assertEquals(LoginFormActivity.class, login.getClass());
        assertTrue(Harness.screenText(login).contains("Login to reply to your notification"));

        ((TextView) login.findViewById(R.id.textUserName)).setText("+16175550103");
        ((TextView) login.findViewById(R.id.et_password)).setText("chloe-pass1");
        login.findViewById(R.id.btn_submit).performClick();
        // Settle waits for the login answer; the first follow takes one screen the login started,
        // and the second must be the post from the pending push.
        Harness.settle();
        Harness.follow();
        assertEquals(MessageActivity.class, Harness.follow().getClass());
    }

    @Test
    public void pushForAnotherUserShowsTheError() throws Exception {
        // Logged in as a different account from the one the push is for, so the resolver lands on
        // the team list with an error.
        Harness.logIn("ben@example.com", "ben-pass1");
        Harness.follow();
        deliverAndTap("notification_type", "TEAMTALK", "mid", "103", "team_id", "11", "id", "409", "alert", "Chloe posted");

        Activity landing = Harness.follow();
        assertEquals(MyTeamsActivity.class, landing.getClass());
        assertTrue(Harness.screenText(landing).contains("This team talk post was sent to another account."));
    }

    @Test
    public void newTokenIsPostedOncePerTokenAndVersion() throws Exception {
        logInChloe();
        service.onNewToken("token-2");
        Harness.settle();
        // The second device the server holds is the one this token posted, tied to user 3, the
        // logged-in account.
        ObjectNode device = server.mobileDevices().get(1);
        assertEquals("token-2", device.path("device_token").asText());
        assertEquals(3, device.path("user_id").asLong());

        // A repeat of the same token at the same saved version sends no request, so the request
        // count must not change.
        int posts = server.requests().size();
        service.onNewToken("token-2");
        Harness.settle();
        assertEquals(posts, server.requests().size());

        // An update of the app posts the same token again.
        FcmPrefs.INSTANCE.saveVersion("5.2.0");
        // The saved version now differs from the app's own, so the same token is posted again.
        service.onNewToken("token-2");
        Harness.settle();
        // Index posts is the first request made after the earlier count, which is this new post.
        assertEquals("POST /api/v3/mobile_devices", server.requests().get(posts));
        // false shows the post stored the running version, here 5.3.0, so it no longer counts as
        // changed.
        assertFalse(FcmPrefs.INSTANCE.isVersionChanged("5.3.0"));
    }
}
