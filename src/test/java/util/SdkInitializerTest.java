/*
 * Drives the splash screen's consent and ad start-up under Robolectric. start() launches the
 * splash screen, waits until the ads configuration has test device ids, then collects every
 * activity the app asked to start. consentScreen picks out the consent activity among those, and
 * consentPage builds it and finds its fragment. The checks read the stored IABTCF_ keys from the
 * default shared preferences, and two tests seed those keys before starting.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import app.consent.ConsentFragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.iabtcf.encoder.TCStringEncoder;
import com.uniconsent.sdk.UniConsentUIActivity;

import java.time.Instant;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.SplashScreenActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The start's consent and ads, against the stand-in server's consent vendor (its country is GB). */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    private StubServer server;
    /**
     * Tests seed the stored consent string here before start() and read back what the consent page
     * saved.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartAsksForConsentAndTheNextDoesNot() throws Exception {
        ConsentFragment page = consentPage(start());
        assertEquals("quaralio-android", new JSONObject(page.getConfig()).getString("projectId"));

        String choice = tcString(48, 1, 9);
        // Imitates the consent page's close message carrying the chosen string. The screen must
        // then finish and store the string along with the other IABTCF keys.
        page.receiveMessage("{\"token\": \"t1\", \"message\": {\"action\": \"close\", \"data\": {\"tcString\": \"" + choice + "\"}}}");
        assertTrue(page.getActivity().isFinishing());
        assertEquals(choice, prefs.getString("IABTCF_TCString", null));
        // 68 is the same CMP id that tcString encodes.
        assertEquals(68, prefs.getInt("IABTCF_CmpSdkID", 0));
        assertEquals(1, prefs.getInt("IABTCF_gdprApplies", 0));

        // A second start with a stored current choice starts no consent activity.
        assertNull(consentScreen(start()));
    }

    @Test
    public void aChoiceOlderThanTheVendorListIsAskedAgain() throws Exception {
        // Version 47 is one below the 48 that the first test accepts, and a choice that old brings
        // the consent screen back.
        prefs.edit().putString("IABTCF_TCString", tcString(47, 1)).apply();
        assertTrue(consentScreen(start()) != null);
    }

    @Test
    public void manageConsentFromTheDrawerShowsAndStoresTheChoice() throws Exception {
        // Seeded with a version 48 choice so the start does not stop at the consent screen before
        // login.
        prefs.edit().putString("IABTCF_TCString", tcString(48, 1)).apply();
        start();
        Harness.logIn("+16175550103", "chloe-pass1");
        Activity home = Harness.follow();

        home.findViewById(R.id.btn_manage_consent).performClick();
        ConsentFragment page = consentPage(Harness.follow());
        // The page sees the stored choice rather than an empty one.
        assertEquals(tcString(48, 1), page.getKVString("IABTCF_TCString"));

        String changed = tcString(48, 1, 3, 4);
        // The read that follows shows SaveTCString writes straight to the default preferences.
        page.SaveTCString(changed);
        assertEquals(changed, prefs.getString("IABTCF_TCString", null));
    }

    @Test
    public void adsStartAfterConsentAndScreensGoOnWithoutABanner() throws Exception {
        start();
        // start() stops waiting either once test device ids appear or after 400 tries, so this
        // check fails if they never appeared.
        assertFalse(MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty());

        Harness.logIn("alice@example.com", "alice-pass1");
        Activity clubs = Harness.follow();
        ViewGroup container = clubs.findViewById(R.id.fl_advertisement_container);
        // The container's first child is the banner. With no ad loaded it must not be visible, yet
        // the clubs screen still opened.
        AdManagerAdView banner = (AdManagerAdView) container.getChildAt(0);
        assertNotEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Runs the splash screen until its consent start has handed over to the ads; returns the
     * activities that it started.
     */
    private Intent[] start() throws Exception {
        // Clears the test device ids left by an earlier start, because MobileAds holds them
        // statically. Without this, the wait below would end at once.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        Harness.launch(SplashScreenActivity.class, null);
        // Polls at most 400 times, 25 ms apart (about 10 seconds), and settles between sleeps so
        // posted work can run.
        for (int i = 0; i < 400 && MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty(); i++) {
            Thread.sleep(25);
            Harness.settle();
        }
        java.util.List<Intent> started = new java.util.ArrayList<>();
        // Robolectric removes each intent as it hands it out, so this drains only the activities
        // started since the last drain.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started.toArray(new Intent[0]);
    }

    private static Intent consentScreen(Intent[] started) {
        for (Intent intent : started) {
            // Returns the first intent aimed at the consent activity, or null when the start asked
            // for no consent.
            if (intent.getComponent().getClassName().equals(UniConsentUIActivity.class.getName())) return intent;
        }
        return null;
    }

    private static ConsentFragment consentPage(Intent[] started) {
        // setup() takes the consent activity through create, start and resume, so its fragment is
        // attached before the lookup.
        return consentPage(Robolectric.buildActivity(UniConsentUIActivity.class, consentScreen(started)).setup().get());
    }

    private static ConsentFragment consentPage(Activity screen) {
        // Looks the page up by tag in the platform fragment manager, not the support one.
        return (ConsentFragment) screen.getFragmentManager().findFragmentByTag("com.uniconsent.ui");
    }

    /** A consent string for the given vendor list version and purposes, as the consent page writes it. */
    private static String tcString(int vendorListVersion, int... purposes) {
        // Both timestamps are fixed at the epoch, so equal arguments always encode to the same
        // string and tests can compare strings directly.
        TCStringEncoder.Builder builder = TCStringEncoder.newBuilder().version(2).created(Instant.EPOCH).lastUpdated(Instant.EPOCH)
                .cmpId(68).cmpVersion(3).consentScreen(1).consentLanguage("EN").vendorListVersion(vendorListVersion)
                .tcfPolicyVersion(4).publisherCC("GB");
        for (int purpose : purposes) builder.addPurposesConsent(purpose);
        return builder.encode();
    }
}
