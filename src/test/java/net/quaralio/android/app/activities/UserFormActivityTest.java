/*
 * Tests the user form under Robolectric for sign-up, an invited user finishing their account,
 * profile editing, the terms links and account deletion. Setup starts a stub server and grants
 * fine location. completeInIreland fills the country through the country list, then phone, city,
 * passwords and birth year, and both the sign-up and invited-user paths share it. After
 * confirming, tests read the stub's users to check what was stored and follow the screen that
 * comes next.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.content.DialogInterface;
import android.text.Spanned;
import android.webkit.WebView;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.models.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserFormActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text straight into the view. A wrong id or a view that is not a TextView throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks Ireland in the country list that the form opened and fills what the form asks for. */
    private static void completeInIreland(Activity form) throws Exception {
        // Expects the country list to be the next started activity, so callers must have just
        // opened the form.
        Activity countryList = Harness.follow();
        ListView countries = countryList.findViewById(R.id.lv_countries);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Ireland".equals(((Country) countries.getItemAtPosition(i)).getName())) shadowOf(countries).performItemClick(i);
        }
        // Hands the picked country back to the form before the other fields are typed.
        Harness.returnResult(form, countryList);
        type(form, R.id.et_phone, "0871234567");
        type(form, R.id.et_city, "Cork");
        type(form, R.id.et_password, "new-pass1");
        type(form, R.id.et_confirm_password, "new-pass1");
        form.findViewById(R.id.et_year_of_birth).performClick();
        // Idles the main looper so the year dialog is showing before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView years = ShadowDialog.getLatestDialog().findViewById(R.id.rv_year);
        // Clicks the first year row. The sign-up test expects birth_year 1900 from this click, so
        // the list starts there.
        years.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void signUpFromTheLoginScreenLogsInAndLands() throws Exception {
        Activity login = Harness.launch(LoginFormActivity.class, null);
        login.findViewById(R.id.buttonSignUp).performClick();
        // No location is known, so the form asks for the country.
        Activity form = Harness.follow();
        completeInIreland(form);
        type(form, R.id.et_first_name, "Fiona");
        type(form, R.id.et_last_name, "Byrne");
        type(form, R.id.et_email, "fiona@example.com");
        ((CompoundButton) form.findViewById(R.id.sw_terms_and_conditions)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // The last row of users is the account just created.
        ObjectNode user = server.users().get(server.users().size() - 1);
        assertEquals("fiona@example.com", user.path("email").asText());
        assertEquals(1900, user.path("birth_year").asInt());
        assertTrue(form.isFinishing());
        // The form finishes itself. Delivering its result to the login screen is what leads on to
        // onboarding.
        Harness.returnResult(login, form);
        assertEquals(OnboardingActivity.class, Harness.follow().getClass());
    }

    @Test
    public void invitedUserSetsCountryAndPasswordThenLands() throws Exception {
        // An invited user's login shows a dialog whose positive button opens the user form, which
        // then starts the country list.
        Activity login = Harness.logIn("dan@example.com", "dan-pass1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        Activity form = Harness.follow();
        completeInIreland(form);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // Index 3 of the stub's users is the invited account. Completing the form sets status
        // registered, country ie and the new password.
        ObjectNode dan = server.users().get(3);
        assertEquals("registered", dan.path("status").asText());
        assertEquals("ie", dan.path("country_code").asText());
        assertEquals("new-pass1", dan.path("password").asText());
        assertEquals(MyTeamsActivity.class, Harness.follow().getClass());
    }

    @Test
    public void termsAndPrivacyLinksOpenInTheWebView() throws Exception {
        Activity form = Harness.launch(UserFormActivity.class, null);
        TextView terms = form.findViewById(R.id.tv_terms_and_conditions);
        // The terms text carries two clickable spans in order, terms and then privacy. Each click
        // starts a web view screen.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        assertEquals("https://www.rosterhub.example/terms", openedUrl());
        links[1].onClick(terms);
        assertEquals("https://www.rosterhub.example/privacy", openedUrl());
    }

    /**
     * Follows started activities until one is a WebViewActivity and returns the URL its WebView
     * last loaded. Activities of other types in between are skipped.
     */
    private static String openedUrl() throws Exception {
        while (true) {
            Activity next = Harness.follow();
            if (next instanceof WebViewActivity) return shadowOf((WebView) next.findViewById(R.id.web_view)).getLastLoadedUrl();
        }
    }

    @Test
    public void profileEditFromTheDrawerIsSaved() throws Exception {
        // Logs in through the members test's helper and opens the profile from the edit-profile
        // button.
        net.quaralio.android.app.fragments.MembersFragmentTest.logInAndFollow("noah@example.com", "noah-pass1").findViewById(R.id.btn_edit_profile).performClick();
        Activity form = Harness.follow();
        type(form, R.id.et_city, "Salem");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // User 301 keeps the stored phone in its stored format when only the city changes.
        ObjectNode noah = server.users().stream().filter(u -> u.path("id").asLong() == 301).findFirst().get();
        assertEquals("Salem", noah.path("city").asText());
        assertEquals("(312) 555-0301", noah.path("phone").asText());
        assertTrue(form.isFinishing());
    }

    @Test
    public void deletedAccountIsGoneAndBackAtLogin() throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow().findViewById(R.id.btn_edit_profile).performClick();
        Activity form = Harness.follow();
        // The delete button shows a warning naming the team the user organises. Confirming deletes
        // the account and returns to the login form.
        form.findViewById(R.id.btn_user_delete).performClick();
        assertTrue(Harness.screenText(form).contains("You organise Riverside U12."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        assertEquals(LoginFormActivity.class, Harness.follow().getClass());
        // No remaining user row has id 1, the id of the deleted account.
        for (ObjectNode user : server.users()) assertTrue(user.path("id").asLong() != 1);
    }
}
