/*
 * Follows merchant-account sign-up from the payments tutorial. The form opens with its time zone
 * filled, and confirming starts a browser on the card processor's authorize page. The test then
 * plays the processor's redirect to the server's callback and enters the app through its payments
 * deep link. Two more tests read the sign-up URL: one after an earlier form was left with a date
 * of birth picked, one with an ampersand in the group name.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.PaymentsHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Erin sets up a merchant account from the payments tutorial and comes back through the deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MAOFormActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("erin@example.com", "erin-pass1");
        Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSignUpOpensInTheBrowserAndTheDeepLinkReturnsToTheNewAccount() throws Exception {
        Activity tutorial = PaymentsHarness.launch(PayerTutorialActivity.class, new Intent());
        tutorial.findViewById(R.id.getStartedBtn).performClick();
        Activity form = PaymentsHarness.follow();
        // The form fills the time zone field itself before anything is typed.
        assertEquals("Dublin", ((TextView) form.findViewById(R.id.et_time_zone)).getText().toString());
        ((TextView) form.findViewById(R.id.et_group_name)).setText("Erin's Runners");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);

        // The browser intent is read from the application's record of started activities.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri signUp = browser.getData();
        assertTrue(signUp.toString().startsWith("https://connect.stripe.com/oauth/authorize"));
        // the card processor sends the browser back to the app's server with a code
        URL back = new URL(signUp.getQueryParameter("redirect_uri") + "?code=ac_test1&state="
                + URLEncoder.encode(signUp.getQueryParameter("state"), StandardCharsets.UTF_8));
        // A 200 from the callback is the server accepting the code and state; the account name
        // checked below shows the link was made.
        assertEquals(200, ((HttpURLConnection) back.openConnection()).getResponseCode());

        // The deep link is built as a browser would send it, with the BROWSABLE category, and
        // bound to PaymentsMAOActivity.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("quaralio://payments"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setClass(RuntimeEnvironment.getApplication(), PaymentsMAOActivity.class);
        PaymentsHarness.launch(PaymentsMAOActivity.class, deepLink);
        // follow returns the activity that the deep-link launch ends on, which must be the
        // payments screen.
        Activity payments = PaymentsHarness.follow();
        assertEquals(PaymentsMAOActivity.class, payments.getClass());
        // The fifth stored user is the one logged in during setUp; the group name typed in the
        // form reached that user's merchant account through the callback.
        ObjectNode erin = server.users().get(4);
        assertEquals("Erin's Runners", erin.path("merchant_account").path("account_name").asText());
    }

    @Test
    public void aDateOfBirthPickedOnALeftFormIsNotSentWithTheNextOne() throws Exception {
        Activity tutorial = PaymentsHarness.launch(PayerTutorialActivity.class, new Intent());
        tutorial.findViewById(R.id.getStartedBtn).performClick();
        Activity left = PaymentsHarness.follow();
        left.findViewById(R.id.et_date_of_birth).performClick();
        PaymentsHarness.settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this picks 14 March 1990.
        picker.updateDate(1990, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaymentsHarness.settle();
        // Going back abandons this form; the next form must not carry its picked birth date.
        left.onBackPressed();

        tutorial.findViewById(R.id.getStartedBtn).performClick();
        Activity form = PaymentsHarness.follow();
        ((TextView) form.findViewById(R.id.et_group_name)).setText("Erin's Runners");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);

        Uri signUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertTrue(signUp.toString().startsWith("https://connect.stripe.com/oauth/authorize"));
        // No dob_year parameter means the earlier pick did not reach the second sign-up URL.
        assertFalse(signUp.toString().contains("dob_year"));
    }

    @Test
    public void aGroupNameWithAnAmpersandKeepsTheSignUpStateWhole() throws Exception {
        // Launched directly, without the tutorial.
        Activity form = PaymentsHarness.launch(MAOFormActivity.class, new Intent());
        ((TextView) form.findViewById(R.id.et_group_name)).setText("Bats & Balls");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);

        Uri signUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        // The state is JSON. An unencoded & would end the parameter, leaving only 'Bats ' before
        // it, so reading group_name whole shows the value was encoded.
        assertEquals("Bats & Balls", new JSONObject(signUp.getQueryParameter("state")).getString("group_name"));
    }
}
