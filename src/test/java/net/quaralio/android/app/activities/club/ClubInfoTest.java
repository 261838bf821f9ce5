/*
 * Tests the club info screen and the forms it opens, against a stub server, for a club manager in
 * setup and for other users through infoOf. Setup logs in, opens the club from the teams screen,
 * calls ClubTest.next and launches the info activity. The in helper then searches that activity's
 * fragments by id. Forms are filled, given a temporary image through onActivityResult, and
 * confirmed, and assertions read the clubs and club_articles tables. pickPlace swaps the maps API
 * for one whose callbacks post to the main looper and waits on its OkHttp dispatcher, so address
 * lookups finish inside the test.
 */
package net.quaralio.android.app.activities.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import app.util.MapsApiProvider;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.api.GoogleApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Club info and its forms, for Alice, who manages the Riverside club, and for members who don't manage theirs. */
@RunWith(RobolectricTestRunner.class)
public class ClubInfoTest {

    private StubServer server;
    /**
     * The info activity launched in setUp. Fragment lookups go through its support fragment
     * manager.
     */
    private FragmentActivity info;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        ClubTest.next();
        info = Harness.launch(ClubInfoActivity.class, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds a view inside one of the info screen's fragments by the fragment's container id. A
     * missing fragment or one without a view throws.
     */
    private View in(int fragment, int view) {
        return info.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(view);
    }

    /**
     * The first clubs row, fetched again on each call so assertions see values written after
     * confirming.
     */
    private ObjectNode club() {
        return server.table("clubs").get(0);
    }

    /**
     * Writes a few bytes to a new temporary file ending in .png and returns its file URI, which
     * the forms receive as a picked image.
     */
    static Uri picture() throws Exception {
        File file = File.createTempFile("crest", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aboutUsSavesCrestSportAndPickedColours() throws Exception {
        in(R.id.fr_club_about_us, R.id.ll_edit_container).performClick();
        AboutUsFormActivity form = (AboutUsFormActivity) Harness.follow();
        ClubTest.pickSport(form, "Rugby");
        ((TextView) form.findViewById(R.id.et_background_color_secondary)).setText("");
        // With the secondary colour text cleared, the swatch opens a colour dialog. Its positive
        // button stores the colour shown, which the test expects as #45B1E8.
        form.findViewById(R.id.v_background_color_secondary).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        // Calls onActivityResult directly with request code 3 and the temporary file's URI as
        // data.
        form.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picture()));
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        assertTrue(form.isFinishing());
        assertEquals("Rugby", club().path("sport").asText());
        // The primary colour is compared in lowercase, so its stored letter case does not matter.
        // The secondary colour must match exactly.
        assertEquals("#1f6f3f", club().path("primary_color").asText().toLowerCase());
        assertEquals("#45B1E8", club().path("secondary_color").asText());
        assertTrue(club().path("crest_file_name").asText().endsWith(".png"));
    }

    @Test
    public void contactFormSavesEmailAndPhone() throws Exception {
        String shown = Harness.screenText(info);
        // Checks that the seeded name, email and address are shown before editing.
        assertTrue(shown, shown.contains("Riverside Sports Club") && shown.contains("info@riverside.example") && shown.contains("1 River Lane"));
        in(R.id.fr_club_contact_us_sections, R.id.ll_edit_container).performClick();
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_email)).setText("hello@riverside.example");
        ((TextView) form.findViewById(R.id.et_phone)).setText("+441130000002");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        assertEquals("hello@riverside.example", club().path("email").asText());
        assertEquals("+441130000002", club().path("phone").asText());
    }

    @Test
    public void locationFormFindsTheAddressAndSavesItsPlace() throws Exception {
        in(R.id.fr_club_location, R.id.ll_edit_container).performClick();
        Activity form = Harness.follow();
        // The query finds a place whose details fill country, state, city and post code.
        // Confirming stores the full address and the latitude.
        pickPlace(form, "harbor");
        String shown = Harness.screenText(form);
        assertTrue(shown, shown.contains("United States\nState\nSuffolk County\nCity\nBoston\nPost code\n02110"));
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        assertEquals("5 Harbor Street, Boston, MA 02110, USA", club().path("address").asText());
        assertEquals(42.3554, club().path("lat").asDouble(), 1e-6);
        // The four fields are joined so one failure message shows them all.
        assertEquals("Boston 02110 Suffolk County us", club().path("city").asText() + " " + club().path("postcode").asText()
                + " " + club().path("state").asText() + " " + club().path("country_code").asText());
    }

    @Test
    public void customSectionsAreAddedEditedAndDeleted() throws Exception {
        // One article already exists, so adding one makes two, and the picked image is stored as
        // the photo URL.
        in(R.id.fr_club_custom_sections, R.id.ll_add_custom_section).performClick();
        CustomSectionFormActivity form = (CustomSectionFormActivity) Harness.follow();
        ((TextView) form.findViewById(R.id.et_title)).setText("Training times");
        ((TextView) form.findViewById(R.id.et_content)).setText("Tuesdays at six.");
        form.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picture()));
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        assertEquals(2, server.table("club_articles").size());
        assertTrue(server.table("club_articles").get(1).path("photo_url").asText().endsWith(".png"));

        // The rows of the custom sections fragment are kept across steps. Row 0 is the article
        // that already existed: it is edited, then deleted, which leaves one article.
        android.view.ViewGroup rows = (android.view.ViewGroup) in(R.id.fr_club_custom_sections, R.id.ll_data_container);
        rows.getChildAt(0).findViewById(R.id.ll_edit_container).performClick();
        Activity edit = Harness.follow();
        ((TextView) edit.findViewById(R.id.et_title)).setText("Our long history");
        shadowOf(edit).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        assertEquals("Our long history", server.table("club_articles").get(0).path("title").asText());

        rows.getChildAt(0).findViewById(R.id.ll_delete_container).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertEquals(1, server.table("club_articles").size());
    }

    /** Club info of the club that the user opens from my clubs. */
    private static String infoOf(String login, String password) throws Exception {
        Harness.logIn(login, password);
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        ClubTest.next();
        return Harness.screenText(Harness.launch(ClubInfoActivity.class, null));
    }

    @Test
    public void onlyTheClubsManagersGetItsEditAndDeleteButtons() throws Exception {
        String member = infoOf("ben@example.com", "ben-pass1");
        // A plain member sees the content but no Edit or Delete, while a manager of a different
        // club sees Edit.
        assertTrue(member, member.contains("Our history") && !member.contains("Edit") && !member.contains("Delete"));
        String manager = infoOf("sam@example.com", "sam-pass1");
        assertTrue(manager, manager.contains("Lakeside Club") && manager.contains("Edit"));
    }

    /** Types the query into the form's address field and picks the first place that it finds. */
    public static void pickPlace(Activity form, String query) throws Exception {
        // The main-looper client is swapped in before typing, so the lookup's calls go through the
        // dispatcher that waitFor watches.
        okhttp3.Dispatcher maps = mapsOnMainLooper();
        TextView address = form.findViewById(R.id.et_address);
        address.setText(query);
        // Advances the main looper's clock by one second, so work posted with a delay runs before
        // the calls are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Harness.settle();
        waitFor(maps);
        // The first match of the popup list, as a tap on it picks it.
        ((androidx.appcompat.widget.ListPopupWindow) field(address, "popupWindow")).performItemClick(0);
        // Waits again for any call started by picking the first popup item, so the form's fields
        // are filled before the caller reads them.
        waitFor(maps);
    }

    /**
     * Reads a private field by reflection from the object's own class only. A field declared in a
     * superclass is not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * MapsApiProvider's client with the main-looper callback executor that Retrofit has on a
     * device (as Harness does for ApiClient); its dispatcher, to wait for its calls.
     */
    private static okhttp3.Dispatcher mapsOnMainLooper() throws Exception {
        GoogleApiInterface api = MapsApiProvider.getApiInterface();
        // The API object is a Retrofit proxy whose invocation handler is an inner class of
        // Retrofit. Its outer-instance field this$0 yields the Retrofit that built it.
        retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field(Proxy.getInvocationHandler(api), "this$0");
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        // Rebuilds Retrofit with a callback executor that posts to the main looper, keeping the
        // existing call factory and base URL.
        retrofit = retrofit.newBuilder().callbackExecutor(main::post).build();
        Field field = MapsApiProvider.class.getDeclaredField("apiInterface");
        field.setAccessible(true);
        // Writes the new proxy into MapsApiProvider's static apiInterface so the form's later
        // calls use it.
        field.set(null, retrofit.create(GoogleApiInterface.class));
        // The dispatcher of the OkHttp client behind the rebuilt API, so waitFor sees every call
        // it makes.
        return ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
    }

    private static void waitFor(okhttp3.Dispatcher dispatcher) throws Exception {
        // Loops while the dispatcher has any running or queued call, for at most 500 rounds. Each
        // round can wait up to ten seconds for the idle callback, which the dispatcher runs when
        // its last call ends.
        for (int i = 0; i < 500 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            dispatcher.setIdleCallback(done::countDown);
            // Waits only when a call is running. With calls merely queued, the round ends at once
            // and the counts are checked again.
            if (dispatcher.runningCallsCount() > 0) done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        }
        // Settles the main looper so the callbacks posted by the finished calls run.
        Harness.settle();
    }
}
