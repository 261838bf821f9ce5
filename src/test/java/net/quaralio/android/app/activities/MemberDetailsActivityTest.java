/*
 * Exercises the member details screen and its call, email, contact, edit, delete, extra-contact
 * and visibility flows under Robolectric. It checks both the on-screen text and the stub server's
 * members and additional_contacts tables. Most tests sign in, reach a team's member list through
 * MembersFragmentTest helpers, tap a member and follow to the details screen. Actions that leave
 * the app are checked through the next Intent that Robolectric recorded as started. Child screens
 * hand back through Harness.returnResult so the details or list screen updates. Harness.settle is
 * called after each submit and before the stub's tables are read.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.fragments.MembersFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailsActivityTest {

    /**
     * A fresh stub for each test, stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops the next Intent the application recorded as started, or null if there is none. Each
     * call consumes one, so the calls must follow the order of the clicks.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Finds a row by id in the named table; null means the row is absent, which is how a deletion
     * is checked.
     */
    private ObjectNode stored(String table, long id) {
        for (ObjectNode row : server.table(table)) {
            if (row.path("id").asLong() == id) return row;
        }
        return null;
    }

    @Test
    public void detailsCallEmailAndAddToPhoneContacts() throws Exception {
        // Granted first because the phone tap below is expected to start ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity dashboard = MembersFragmentTest.openTeamMembers("mia@example.com", "mia-pass1");
        MembersFragmentTest.clickMember(dashboard, "Quinn Lee");
        Activity details = Harness.follow();
        String shown = Harness.screenText(details);
        // Email and phone sit on adjacent lines, and the phone is shown in the same formatted
        // shape that the tel: URI later carries.
        assertTrue(shown, shown.contains("quinn@example.com\n(312) 555-0304"));

        details.findViewById(R.id.tv_email).performClick();
        // The email tap starts a wrapper Intent whose EXTRA_INTENT holds the email Intent itself,
        // so the address is read from the inner one.
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("quinn@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        details.findViewById(R.id.tv_phone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps the display formatting, parentheses and space included.
        assertEquals("tel:(312) 555-0304", call.getData().toString());
        details.findViewById(R.id.tv_add_to_phone_contacts).performClick();
        Intent insert = nextStarted();
        // Adding to phone contacts starts ACTION_INSERT with the name and email as
        // ContactsContract extras.
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Quinn Lee", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("quinn@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    @Test
    public void editThenDeleteUpdatesTheList() throws Exception {
        Activity dashboard = MembersFragmentTest.openTeamMembers("mia@example.com", "mia-pass1");
        MembersFragmentTest.clickMember(dashboard, "Quinn Lee");
        Activity details = Harness.follow();
        shadowOf(details).clickMenuItem(R.id.action_edit);
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_last_name)).setText("Lopez");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // Settling first lets the save reach the stub before the stored last name of member 303 is
        // read.
        assertEquals("Lopez", stored("members", 303).path("last_name").asText());
        // Passing the form's result back to the details screen is what makes its header show the
        // new name.
        Harness.returnResult(details, form);
        assertEquals("Quinn Lopez", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());

        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        assertNull(stored("members", 303));
        // After the delete the details screen finishes, and returning its result to the dashboard
        // reloads the list without the removed member.
        assertTrue(details.isFinishing());
        Harness.returnResult(dashboard, details);
        // One name per line, each followed by a newline, including the last.
        assertEquals("Noah Park\nOlivia Reed\nMia Stone\n", MembersFragmentTest.listedNames(dashboard));
    }

    @Test
    public void addThenEditAnExtraContact() throws Exception {
        Activity dashboard = MembersFragmentTest.openTeamMembers("mia@example.com", "mia-pass1");
        MembersFragmentTest.clickMember(dashboard, "Quinn Lee");
        Activity details = Harness.follow();
        shadowOf(details).clickMenuItem(R.id.action_add);
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_first_name)).setText("Rosa");
        ((TextView) form.findViewById(R.id.et_last_name)).setText("Lee");
        ((TextView) form.findViewById(R.id.et_email)).setText("rosa@example.com");
        ((TextView) form.findViewById(R.id.et_phone)).setText("3125550305");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // Reading index 0 relies on the new contact being the first row in additional_contacts.
        ObjectNode rosa = server.table("additional_contacts").get(0);
        assertEquals(303, rosa.path("member_id").asLong());
        // The ten digits typed, 3125550305, are stored formatted as (312) 555-0305.
        assertEquals("(312) 555-0305", rosa.path("phone").asText());
        Harness.returnResult(details, form);
        assertTrue(Harness.screenText(details).contains("Rosa Lee\nrosa@example.com"));

        RecyclerView contacts = details.findViewById(R.id.rv_additional_contacts);
        // The first contact row's iv_more icon opens the edit form, prefilled as the next
        // assertion checks.
        contacts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        Activity edit = Harness.follow();
        assertEquals("Rosa", ((TextView) edit.findViewById(R.id.et_first_name)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_email)).setText("rosa.lee@example.com");
        shadowOf(edit).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // The edited row is looked up again by the id the added row was given.
        assertEquals("rosa.lee@example.com", stored("additional_contacts", rosa.path("id").asLong()).path("email").asText());
        Harness.returnResult(details, edit);
        assertTrue(Harness.screenText(details).contains("Rosa Lee\nrosa.lee@example.com"));
    }

    @Test
    public void hiddenContactDetailsStayHiddenFromOtherMembers() throws Exception {
        Activity dashboard = MembersFragmentTest.openTeamMembers("noah@example.com", "noah-pass1");
        MembersFragmentTest.clickMember(dashboard, "Olivia Reed");
        Activity olivia = Harness.follow();
        String shown = Harness.screenText(olivia);
        // For another member the hidden email is replaced by the [hidden] placeholder, and tapping
        // the email field starts nothing.
        assertFalse(shown, shown.contains("olivia@example.com"));
        assertTrue(shown, shown.contains("[hidden]"));
        olivia.findViewById(R.id.tv_email).performClick();
        assertNull(nextStarted());

        olivia.finish();
        MembersFragmentTest.clickMember(dashboard, "Mia Stone");
        // A member whose details are not hidden still shows their email to the same viewer.
        assertTrue(Harness.screenText(Harness.follow()).contains("mia@example.com"));
    }

    @Test
    public void aTeamThatHidesContactDetailsHidesThemFromOtherMembers() throws Exception {
        // The first user changes a team setting: action_more, then the option container, opens the
        // settings form where cb_display_contact_info is cleared.
        Activity dashboard = MembersFragmentTest.logInAndFollow("mia@example.com", "mia-pass1");
        dashboard.findViewById(R.id.action_more).performClick();
        dashboard.findViewById(R.id.ll_option_container).performClick();
        Activity form = Harness.follow();
        ((CheckBox) form.findViewById(R.id.cb_display_contact_info)).setChecked(false);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // A second user then checks that the team-wide setting hides another member's email from
        // them.
        Activity noahs = MembersFragmentTest.openTeamMembers("noah@example.com", "noah-pass1");
        MembersFragmentTest.clickMember(noahs, "Quinn Lee");
        String shown = Harness.screenText(Harness.follow());
        assertFalse(shown, shown.contains("quinn@example.com"));
        assertTrue(shown, shown.contains("[hidden]"));
    }

    @Test
    public void aClubManagerEditsAClubMember() throws Exception {
        Activity clubs = MembersFragmentTest.logInAndFollow("sam@example.com", "sam-pass1");
        // A club manager reaches club members by opening the club and switching the bottom
        // navigation to its members tab; settle lets that tab load.
        clubs.findViewById(R.id.rl_club_container).performClick();
        Activity dashboard = Harness.follow();
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_club_dashboard)).setSelectedItemId(R.id.action_members);
        Harness.settle();
        MembersFragmentTest.clickMember(dashboard, "Uma Bell");
        Activity details = Harness.follow();
        shadowOf(details).clickMenuItem(R.id.action_edit);
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_last_name)).setText("Bellamy");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        assertEquals("Bellamy", stored("members", 311).path("last_name").asText());
        // A successful save finishes the form.
        assertTrue(form.isFinishing());
    }
}
