/*
 * Drives the onboarding screen that login leads to, using a stub server. Tapping the payments card
 * opens the per-transaction tutorial the first time and the payer get-started page the second
 * time, and both lead on to the merchant account form. Each test starts a fresh server, logs in,
 * takes the activity that login started, and stops the server afterwards.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The welcome screen of a user without teams, and the payments tutorials that it leads to. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    private StubServer server;
    private Activity onboarding;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("erin@example.com", "erin-pass1");
        // The activity taken here is the one that login started, and the test asserts that it is
        // OnboardingActivity before touching anything.
        onboarding = Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A press and release on a card, as a finger gives it. */
    static void touch(View card) {
        // Both events have down time and event time 0 and land at point (1,1) inside the card, so
        // no time passes between press and release. Dispatching them, instead of calling
        // performClick, sends them through the card's own touch handling.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void paymentsShowTheTutorialFirstThenTheGetStartedPage() throws Exception {
        assertEquals(OnboardingActivity.class, onboarding.getClass());
        touch(onboarding.findViewById(R.id.vw_payments_container));
        Activity tutorial = Harness.follow();
        assertEquals(TutorialsActivity.class, tutorial.getClass());
        assertTrue(Harness.screenText(tutorial).contains(tutorial.getString(R.string.per_transaction_desc).trim()));
        tutorial.findViewById(R.id.btn_get_started).performClick();
        // MyTeamsActivityTest.lastStarted returns the intent started last, so the button is
        // checked by the class its intent targets.
        assertEquals(MAOFormActivity.class.getName(), MyTeamsActivityTest.lastStarted().getComponent().getClassName());

        // The same card on the same onboarding screen is tapped a second time, and this time it
        // leads to PayerTutorialActivity, so what it opens depends on the earlier visit.
        touch(onboarding.findViewById(R.id.vw_payments_container));
        Activity getStarted = Harness.follow();
        assertEquals(PayerTutorialActivity.class, getStarted.getClass());
        getStarted.findViewById(R.id.getStartedBtn).performClick();
        assertEquals(MAOFormActivity.class.getName(), MyTeamsActivityTest.lastStarted().getComponent().getClassName());
        // Learn more on the get-started page leads back to the tutorial screen.
        getStarted.findViewById(R.id.learnMoreBtn).performClick();
        assertEquals(TutorialsActivity.class, Harness.follow().getClass());
    }
}
