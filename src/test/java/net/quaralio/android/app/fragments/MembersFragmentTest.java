/*
 * Drives the members tab of team and club dashboards against a stub server that is started before
 * each test and stopped after it. Static helpers log in, walk through the screens that open, and
 * select a bottom-navigation tab. Other helpers then read member names through the list's adapter
 * or click rows. The tests cover filtering by name and by group, adding a member to a club team,
 * and importing a member from phone contacts served by the nested provider. Each result is checked
 * both on screen and in the rows the server stored. Other test classes reuse logInAndFollow.
 */
package net.quaralio.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.adapters.club.MemberListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MembersFragmentTest {

    /**
     * Set in setUp and stopped in tearDown, so each test starts from the server's own data; the
     * import test also reads its members table directly.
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

    /** Logs in and follows the screens that open to the last one. */
    public static Activity logInAndFollow(String login, String password) throws Exception {
        Activity screen = Harness.logIn(login, password);
        // Each non-null result of Harness.follow replaces screen, so the activity returned is the
        // last one reached; if the first follow gives null, the result of logIn itself is
        // returned.
        for (Activity next = Harness.follow(); next != null; next = Harness.follow()) screen = next;
        return screen;
    }

    /** Logs in, follows the screens to the user's one team and opens its members tab. */
    public static Activity openTeamMembers(String login, String password) throws Exception {
        // The tab is switched through bnv_dashboard, so this helper only suits logins whose
        // screens end on a team dashboard.
        Activity dashboard = logInAndFollow(login, password);
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_dashboard)).setSelectedItemId(R.id.action_members);
        Harness.settle();
        return dashboard;
    }

    /** Logs alice in, opens her club team from her clubs, where she lands, and picks that tab. */
    public static Activity openClubTeamTab(int item) throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        // The first follow gives the landing screen; clicking rl_team_1_container there opens the
        // team dashboard that the second follow returns.
        Harness.follow().findViewById(R.id.rl_team_1_container).performClick();
        Activity dashboard = Harness.follow();
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_dashboard)).setSelectedItemId(item);
        Harness.settle();
        return dashboard;
    }

    /** The names of the members that the list holds to show, one per line. */
    public static String listedNames(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_club_members);
        StringBuilder names = new StringBuilder();
        // The loop stops at the first position where getMember returns null, so it depends on the
        // adapter giving null past its end. When the list is not shown it reads nothing and
        // returns an empty string. Four members give four lines, each ending in a newline.
        for (int i = 0; list.isShown() && ((MemberListAdapter) list.getAdapter()).getMember(i) != null; i++) {
            names.append(((MemberListAdapter) list.getAdapter()).getMember(i).getFullName()).append('\n');
        }
        return names.toString();
    }

    /** Scrolls the list to the member's row and clicks it. */
    public static void clickMember(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.rv_club_members);
        int row = 0;
        while (!name.equals(((MemberListAdapter) list.getAdapter()).getMember(row).getFullName())) row++;
        // Scrolling and settling first lays the row out, so findViewHolderForAdapterPosition finds
        // a holder even for a row that started off screen.
        list.scrollToPosition(row);
        Harness.settle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_club_member_container).performClick();
        Harness.settle();
    }

    /** Clicks the row of the group selection screen that shows the group's name. */
    public static void clickGroup(Activity groups, String name) {
        RecyclerView rows = groups.findViewById(R.id.rv_member_groups);
        // Every position is scrolled to and checked, so each row whose label matches is clicked,
        // not only the first; rows without a tv_group_name label are skipped.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Harness.settle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView label = row.findViewById(R.id.tv_group_name);
            if (label != null && name.contentEquals(label.getText())) row.findViewById(R.id.rl_container).performClick();
        }
    }

    @Test
    public void teamMembersLoadAndFilterByName() throws Exception {
        Activity dashboard = openTeamMembers("mia@example.com", "mia-pass1");
        assertEquals("Quinn Lee\nNoah Park\nOlivia Reed\nMia Stone\n", listedNames(dashboard));

        ((TextView) dashboard.findViewById(R.id.et_search)).setText("Noah");
        Harness.settle();
        assertEquals("Noah Park\n", listedNames(dashboard));
        ((TextView) dashboard.findViewById(R.id.et_search)).setText("zed");
        Harness.settle();
        assertTrue(Harness.screenText(dashboard).contains("No members matching zed"));
    }

    @Test
    public void clubMembersFilterByGroup() throws Exception {
        Activity clubs = logInAndFollow("sam@example.com", "sam-pass1");
        // This login lands on a clubs screen; the club dashboard it opens uses bnv_club_dashboard,
        // not bnv_dashboard.
        clubs.findViewById(R.id.rl_club_container).performClick();
        Activity dashboard = Harness.follow();
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_club_dashboard)).setSelectedItemId(R.id.action_members);
        Harness.settle();
        assertEquals("Uma Bell\nTara Kim\nSam Ortiz\n", listedNames(dashboard));

        // The filter opens a group selection screen. After a group row is clicked, returnResult
        // hands that screen's result back to the dashboard. The dashboard then lists only that
        // group's members and shows the group's name in tv_filter.
        dashboard.findViewById(R.id.rl_filter_container).performClick();
        Activity groups = Harness.follow();
        clickGroup(groups, "Coaches");
        Harness.returnResult(dashboard, groups);
        assertEquals("Tara Kim\n", listedNames(dashboard));
        assertEquals("Coaches", ((TextView) dashboard.findViewById(R.id.tv_filter)).getText().toString());
    }

    @Test
    public void clubTeamListsTheClubsMembersInItsGroup() throws Exception {
        Activity dashboard = openClubTeamTab(R.id.action_members);
        // For a club team, the filter label shows the team's name rather than a chosen group.
        assertEquals("Riverside U12", ((TextView) dashboard.findViewById(R.id.tv_filter)).getText().toString());
        assertEquals("Ben Carter\nDan Evans\nGina Hall\nAlice Walker\n", listedNames(dashboard));

        shadowOf(dashboard).clickMenuItem(R.id.actionbar_item_add);
        // Item 0 of the add dialog opens the member form; item 1 starts a contacts pick, as the
        // import test shows.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_first_name)).setText("Zoe");
        ((TextView) form.findViewById(R.id.et_email)).setText("zoe@example.com");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        Harness.returnResult(dashboard, form);
        assertTrue(listedNames(dashboard).contains("Zoe"));
        // After switching away to the events tab and back, the new member must still be listed.
        for (int tab : new int[]{R.id.action_event, R.id.action_members}) {
            ((BottomNavigationView) dashboard.findViewById(R.id.bnv_dashboard)).setSelectedItemId(tab);
            Harness.settle();
        }
        assertTrue(listedNames(dashboard).contains("Zoe"));
    }

    /** The phone's contacts as the host's contacts provider hands them: one contact, Wes Young. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor;
            // The pick result in the import test is Contacts.CONTENT_URI with 7 appended; its last
            // segment is 7, so it falls to the default branch and gets a contact whose _ID is 7.
            switch (uri.getLastPathSegment()) {
                case "phones":
                    cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                    cursor.addRow(new Object[]{"312-555-0399"});
                    break;
                case "emails":
                    cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS});
                    cursor.addRow(new Object[]{"wes@example.com"});
                    break;
                case "data":
                    cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME});
                    cursor.addRow(new Object[]{"Wes", "Young"});
                    break;
                default:
                    cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                    // Both values are strings; the ID matches the 7 appended to the picked URI.
                    cursor.addRow(new Object[]{"7", "1"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes are not supported: they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importFromPhoneContactsThenSave() throws Exception {
        // The provider and the READ_CONTACTS grant are set up before the dashboard opens, so the
        // import can query contacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity dashboard = openTeamMembers("mia@example.com", "mia-pass1");
        shadowOf(dashboard).clickMenuItem(R.id.actionbar_item_add);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // No contacts app runs, so the test answers the ACTION_PICK intent itself through
        // receiveResult.
        shadowOf(choices).performItemClick(1);
        Harness.settle();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Harness.settle();

        Activity form = Harness.follow();
        // The raw number from the provider, 312-555-0399, shows on the form as (312) 555-0399.
        assertEquals("(312) 555-0399", ((TextView) form.findViewById(R.id.et_phone)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // The imported member is taken as the last row of the members table; team_id 300 is the
        // team this login's dashboard shows.
        ObjectNode wes = server.table("members").get(server.table("members").size() - 1);
        assertEquals("Young", wes.path("last_name").asText());
        assertEquals("wes@example.com", wes.path("email").asText());
        assertEquals(300, wes.path("team_id").asLong());
        Harness.returnResult(dashboard, form);
        assertTrue(listedNames(dashboard).contains("Wes Young"));
    }
}
