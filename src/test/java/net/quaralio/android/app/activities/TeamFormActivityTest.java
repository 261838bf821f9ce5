/*
 * Tests the team form under Robolectric against a stub server, both for creating teams and for
 * editing one. Plain fields are typed directly. Option fields go through pick, which opens the
 * field's list dialog and clicks the matching row. The country and team-admin fields open child
 * activities, whose results Harness.returnResult hands back to the form. After the confirm menu
 * item, assertions read the stub's tables, taking the last row of teams or members as the one just
 * written, and check which screens followed.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;


import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.models.Country;
import net.quaralio.android.app.models.TeamMembership;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Creating a team from the welcome screen or in a club, and editing one from the dashboard's more tab. */
@RunWith(RobolectricTestRunner.class)
public class TeamFormActivityTest {

    /**
     * Started in each setUp and stopped in tearDown, so rows written in one test stay within that
     * test's server.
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

    /** Opens a field's option list and picks the option shown as text. */
    static void pick(Activity form, int field, String text) {
        // The click opens an option dialog. Settling lets it show before the latest dialog is
        // read.
        form.findViewById(field).performClick();
        Harness.settle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // Items are compared to the text with equals, so only String items can match. Every
        // matching row is clicked, and when nothing matches nothing is clicked and the test goes
        // on.
        for (int i = 0; i < options.getCount(); i++) {
            if (text.equals(options.getItemAtPosition(i))) shadowOf(options).performItemClick(i);
        }
        // Settles the work the click started before the next field is touched.
        Harness.settle();
    }

    /** Fills what a new club team needs, with a new team admin of that first name unless it is null. */
    public static void fillClubTeam(Activity form, String name, String adminFirstName) throws Exception {
        ((TextView) form.findViewById(R.id.et_team_name)).setText(name);
        ((TextView) form.findViewById(R.id.actv_sport)).setText("Football");
        pick(form, R.id.et_gender, "Mixed");
        pick(form, R.id.et_age_group, "13 to 18");
        pick(form, R.id.et_time_zone, "London");
        // With a null first name the admin field is left to the caller, as
        // clubManagerPicksAClubMemberAsTeamAdmin does when it picks an existing member.
        if (adminFirstName == null) return;
        form.findViewById(R.id.et_team_admin).performClick();
        Harness.settle();
        // The admin field opens a select screen. Its add-new row returns to the form, after which
        // the new admin's first name is typed.
        Activity select = Harness.follow();
        select.findViewById(R.id.tv_add_team_admin).performClick();
        Harness.returnResult(form, select);
        ((TextView) form.findViewById(R.id.et_team_admin_first_name)).setText(adminFirstName);
    }

    /**
     * Logs in as a user whose login leads to onboarding, touches its create-a-team tile and
     * returns the team form that starts.
     */
    private static Activity newTeamForm() throws Exception {
        Harness.logIn("erin@example.com", "erin-pass1");
        Activity onboarding = Harness.follow();
        OnboardingActivityTest.touch(onboarding.findViewById(R.id.vw_create_a_teampage_container));
        return Harness.follow();
    }

    private static Activity openMiasTeamFromTheMoreTab() throws Exception {
        // Logs in through the members test's helper, opens the more tab and then its option row,
        // and returns the form that opens for the user's existing team.
        Activity dashboard = net.quaralio.android.app.fragments.MembersFragmentTest.logInAndFollow("mia@example.com", "mia-pass1");
        dashboard.findViewById(R.id.action_more).performClick();
        dashboard.findViewById(R.id.ll_option_container).performClick();
        return Harness.follow();
    }

    @Test
    public void newTeamFromOnboardingIsStoredAndOpens() throws Exception {
        Activity form = newTeamForm();
        // The new form prefills the city before any country is chosen. The test checks the
        // prefill, then overrides it.
        assertEquals("Dublin", ((TextView) form.findViewById(R.id.et_city)).getText().toString());
        ((TextView) form.findViewById(R.id.et_team_name)).setText("Liffey Ladies");
        ((TextView) form.findViewById(R.id.actv_sport)).setText("Hockey");
        pick(form, R.id.et_gender, "Female");
        pick(form, R.id.et_age_group, "13 to 18");
        form.findViewById(R.id.et_country).performClick();
        Harness.settle();
        Activity countryList = Harness.follow();
        ListView countries = countryList.findViewById(R.id.lv_countries);
        // Clicks each country row named United Kingdom. returnResult then delivers the list's
        // choice to the form.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("United Kingdom".equals(((Country) countries.getItemAtPosition(i)).getName())) shadowOf(countries).performItemClick(i);
        }
        Harness.returnResult(form, countryList);
        ((TextView) form.findViewById(R.id.et_city)).setText("Belfast");
        pick(form, R.id.et_time_zone, "London");
        // The confirm item submits the form. Settling runs the request and starts the screens that
        // follow.
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        List<ObjectNode> teams = server.table("teams");
        // The last team row is the new one. The age group picked as "13 to 18" is stored as
        // age_profile "2", and United Kingdom is stored as country code gb.
        ObjectNode team = teams.get(teams.size() - 1);
        assertEquals("Liffey Ladies", team.path("name").asText());
        assertEquals("2", team.path("age_profile").asText());
        assertEquals("gb", team.path("country_code").asText());
        // Saving opens the teams list, which in turn opens the new team's dashboard, and the new
        // team becomes current.
        assertEquals(MyTeamsActivity.class, Harness.follow().getClass());
        assertEquals(TeamDashboardActivity.class, Harness.follow().getClass());
        assertEquals("Liffey Ladies", TeamMembership.getCurrentTeam().getName());
    }

    @Test
    public void clubManagerNamesTheTeamAdminOfANewClubTeam() throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        MyTeamsActivityTest.lastStarted();
        // Launches the form directly with the module extra that both club-team tests use. The
        // stored team then gets club id 1.
        Activity form = Harness.launch(TeamFormActivity.class, new Intent().putExtra("net.quaralio.android.Module", 2));
        fillClubTeam(form, "Riverside U14", "Hana");
        ((TextView) form.findViewById(R.id.et_team_admin_email)).setText("hana@example.com");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // The new admin is the last members row, tied to the new team's id with member type
        // organiser.
        List<ObjectNode> teams = server.table("teams");
        ObjectNode team = teams.get(teams.size() - 1);
        assertEquals("Riverside U14", team.path("name").asText());
        assertEquals(1, team.path("club_id").asLong());
        List<ObjectNode> members = server.table("members");
        ObjectNode admin = members.get(members.size() - 1);
        assertEquals("hana@example.com", admin.path("email").asText());
        assertEquals(team.path("id").asLong(), admin.path("team_id").asLong());
        assertEquals("organiser", admin.path("member_type").asText());
        assertTrue(form.isFinishing());
    }

    @Test
    public void clubManagerPicksAClubMemberAsTeamAdmin() throws Exception {
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        MyTeamsActivityTest.lastStarted();
        Activity form = Harness.launch(TeamFormActivity.class, new Intent().putExtra("net.quaralio.android.Module", 2));
        // fillClubTeam stops before the admin, so the admin field is opened here to pick an
        // existing member instead of adding one.
        fillClubTeam(form, "Riverside U16", null);
        form.findViewById(R.id.et_team_admin).performClick();
        Harness.settle();
        Activity select = Harness.follow();
        String shown = Harness.screenText(select);
        assertTrue(shown, shown.contains("Ben Carter"));
        RecyclerView list = select.findViewById(R.id.rv_container);
        // Walks only the rows the RecyclerView has laid out, so the member must be among the
        // visible rows. The click goes to the row's main container.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if ("Ben Carter".equals(((TextView) item.findViewById(R.id.tv_filter)).getText().toString())) item.findViewById(R.id.rl_main_container).performClick();
        }
        Harness.returnResult(form, select);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        List<ObjectNode> teams = server.table("teams");
        ObjectNode team = teams.get(teams.size() - 1);
        assertEquals("Riverside U16", team.path("name").asText());
        List<ObjectNode> members = server.table("members");
        ObjectNode admin = members.get(members.size() - 1);
        // Picking a member stores that member's user id, 2, on the organiser row instead of an
        // email.
        assertEquals(2, admin.path("user_id").asLong());
        assertEquals(team.path("id").asLong(), admin.path("team_id").asLong());
        assertEquals("organiser", admin.path("member_type").asText());
    }

    @Test
    public void missingTeamNameIsCaughtByTheForm() throws Exception {
        Activity form = newTeamForm();
        // The team count before submitting. It must stay the same when the name is blank.
        int before = server.table("teams").size();
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        assertEquals(before, server.table("teams").size());
        // The message is trimmed before matching, so padding in the string resource cannot break
        // the contains check.
        assertTrue(Harness.screenText(form).contains(form.getString(R.string.field_cant_be_blank).trim()));
    }

    @Test
    public void editFromTheMoreTabKeepsTheAgeGroup() throws Exception {
        Activity form = openMiasTeamFromTheMoreTab();
        // The form shows the team's stored age group. Saving after changing only the city must
        // keep age_profile at "5" for team 300.
        assertTrue(Harness.screenText(form).contains("21 and over"));
        ((TextView) form.findViewById(R.id.et_city)).setText("Salem");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        ObjectNode team = server.table("teams").stream().filter(t -> t.path("id").asLong() == 300).findFirst().get();
        assertEquals("Salem", team.path("city").asText());
        assertEquals("5", team.path("age_profile").asText());
        assertTrue(form.isFinishing());
    }

    @Test
    public void editedTeamMovedToAnotherCountryDoesNotKeepItsOldState() throws Exception {
        Activity form = openMiasTeamFromTheMoreTab();
        assertTrue(Harness.screenText(form).contains("Illinois"));
        form.findViewById(R.id.et_country).performClick();
        // The country click starts the list for a result. Instead of driving that list, the test
        // returns a Country directly as the results extra.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("results", new Country("Australia", "au")));
        Harness.settle();

        String shown = Harness.screenText(form);
        // Once the new country comes back, the previous state is no longer shown.
        assertTrue(shown, shown.contains("Australia") && !shown.contains("Illinois"));
    }
}
