package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;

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

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpFromTheLoginScreenLogsInAndLands() throws Exception {
        Activity login = Harness.launch(LoginFormActivity.class, null);
        login.findViewById(R.id.buttonSignUp).performClick();
        Activity form = Harness.follow();
        // No location is known, so the form asks for the country.
        Activity countryList = Harness.follow();
        ListView countries = countryList.findViewById(R.id.lv_countries);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Ireland".equals(((Country) countries.getItemAtPosition(i)).getName())) shadowOf(countries).performItemClick(i);
        }
        Harness.returnResult(form, countryList);

        type(form, R.id.et_first_name, "Fiona");
        type(form, R.id.et_last_name, "Byrne");
        type(form, R.id.et_email, "fiona@example.com");
        type(form, R.id.et_phone, "0871234567");
        type(form, R.id.et_city, "Cork");
        type(form, R.id.et_password, "fiona-pass1");
        type(form, R.id.et_confirm_password, "fiona-pass1");
        form.findViewById(R.id.et_year_of_birth).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView years = ShadowDialog.getLatestDialog().findViewById(R.id.rv_year);
        years.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((CompoundButton) form.findViewById(R.id.sw_terms_and_conditions)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        ObjectNode user = server.users().get(server.users().size() - 1);
        assertEquals("fiona@example.com", user.path("email").asText());
        assertEquals(1900, user.path("birth_year").asInt());
        assertTrue(form.isFinishing());
        Harness.returnResult(login, form);
        assertEquals(OnboardingActivity.class, Harness.follow().getClass());
    }

    @Test
    public void termsAndPrivacyLinksOpenInTheWebView() throws Exception {
        Activity form = Harness.launch(UserFormActivity.class, null);
        TextView terms = form.findViewById(R.id.tv_terms_and_conditions);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[1].onClick(terms);
        Harness.follow();
        links[0].onClick(terms);
        Harness.follow();
    }
}
