/*
 * Drives Alice's club screens through Robolectric against a stub server. Each test starts the
 * server, logs in and lands on My clubs, then taps views and checks the text on screen, the intent
 * a tap started, or the rows the server stored. A started activity is either launched with
 * Harness.follow or only read off the application's queue with next(), which leaves it unlaunched.
 * NewsTest reuses the static helpers next and pickSport, and tearDown stops the server after every
 * test.
 */
package net.quaralio.android.app.activities.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.MyTeamsActivity;
import net.quaralio.android.app.activities.TeamDashboardActivity;
import net.quaralio.android.app.activities.TeamFormActivity;
import net.quaralio.android.app.activities.TeamFormActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** My clubs, a club's dashboard, creating a club and the club's teams, for Alice, who manages Riverside. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

    private StubServer server;
    private Activity clubs;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        clubs = Harness.follow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next started activity's intent off the application shadow's queue without
     * launching it; when none is queued this is null, so a following getComponent call fails the
     * test.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks a sport from the suggestions that the form loaded, and checks that it was offered. */
    static void pickSport(Activity form, String name) {
        AutoCompleteTextView sport = form.findViewById(R.id.actv_sport);
        // Walks every suggestion and copies a matching one into the field; a name that was never
        // offered leaves the text unchanged, so the assertion below fails.
        for (int i = 0; i < sport.getAdapter().getCount(); i++) {
            if (name.equals(sport.getAdapter().getItem(i))) sport.setText(sport.getAdapter().getItem(i).toString());
        }
        assertEquals(name, sport.getText().toString());
    }

    @Test
    public void myClubsOpensTheClubItsTeamOrMyTeams() throws Exception {
        String shown = Harness.screenText(clubs);
        assertTrue(shown, shown.contains("Riverside Sports Club") && shown.contains("Riverside U12") && shown.contains("Riverside Netball"));

        clubs.findViewById(R.id.rl_club_container).performClick();
        Activity dashboard = Harness.follow();
        String home = Harness.screenText(dashboard);
        assertTrue(home, home.contains("Annual general meeting") && home.contains("Riverside Netball"));
        // Selects Events, Members and More in turn, settling after each so that tab finishes
        // loading; the loop ends on More, whose "Club info" entry is checked next.
        for (int tab : new int[]{R.id.action_events, R.id.action_members, R.id.action_more}) {
            ((BottomNavigationView) dashboard.findViewById(R.id.bnv_club_dashboard)).setSelectedItemId(tab);
            Harness.settle();
        }
        assertTrue(Harness.screenText(dashboard).contains("Club info"));

        ((MyClubsActivity) clubs).onResume();
        clubs.findViewById(R.id.rl_team_1_container).performClick();
        Intent team = next();
        assertEquals(TeamDashboardActivity.class.getName(), team.getComponent().getClassName());
        // The team row's intent is only inspected, not launched; a missing Module extra would read
        // as the default 0 and fail.
        assertEquals(2, team.getIntExtra("net.quaralio.android.Module", 0));

        clubs.findViewById(R.id.tv_view_my_teams).performClick();
        assertEquals(MyTeamsActivity.class, Harness.follow().getClass());
    }

    @Test
    public void deletingTheLastClubTeamLandsOnMyClubs() throws Exception {
        clubs.findViewById(R.id.rl_team_1_container).performClick();
        Activity dashboard = Harness.follow();
        dashboard.findViewById(R.id.action_more).performClick();
        Harness.settle();
        dashboard.findViewById(R.id.ll_delete_team_container).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        // No teams row with id 10 may remain, and the next screen started must be My clubs.
        assertTrue(server.table("teams").stream().noneMatch(t -> t.path("id").asLong() == 10));
        assertEquals(MyClubsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void clubInfoOpensFromTheClubsMoreTab() throws Exception {
        clubs.findViewById(R.id.rl_club_container).performClick();
        Activity dashboard = Harness.follow();
        ((BottomNavigationView) dashboard.findViewById(R.id.bnv_club_dashboard)).setSelectedItemId(R.id.action_more);
        Harness.settle();
        dashboard.findViewById(R.id.ll_option_container).performClick();
        assertEquals(ClubInfoActivity.class.getName(), next().getComponent().getClassName());
        // The extra settle runs work the click queued before tear-down stops the server.
        Harness.settle();
    }

    @Test
    public void createdClubShowsItsWebAddressAndAMissingNameIsCaught() throws Exception {
        // The local count hides the clubs field; it also serves as the index where the new club's
        // row is expected.
        int clubs = server.table("clubs").size();
        Activity form = Harness.launch(ClubFormActivity.class, null);
        pickSport(form, "Hockey");
        assertEquals("United Kingdom", ((TextView) form.findViewById(R.id.et_country)).getText().toString());
        ClubInfoTest.pickPlace(form, "quay");
        ((TextView) form.findViewById(R.id.et_sub_domain)).setText("quayhockey");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // The first confirm has no club name, so no club row may have been added.
        assertEquals(clubs, server.table("clubs").size());

        ((TextView) form.findViewById(R.id.et_club_name)).setText("Quay Hockey Club");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        Activity welcome = Harness.follow();
        assertEquals(ClubWelcomeActivity.class, welcome.getClass());
        assertTrue(Harness.screenText(welcome).contains("quayhockey"));
        // Index clubs is the first slot past the old rows: with 3 rows before, the new club is
        // get(3).
        ObjectNode club = server.table("clubs").get(clubs);
        assertEquals("Quay Hockey Club", club.path("name").asText());
        // City, postcode, state, country code and timezone joined with spaces, so the place picked
        // for "quay" has replaced the United Kingdom default with country code ie.
        assertEquals("Dublin D02 Dublin ie Dublin", club.path("city").asText() + " " + club.path("postcode").asText() + " "
                + club.path("state").asText() + " " + club.path("country_code").asText() + " " + club.path("timezone").asText());
        boolean manager = false;
        for (ObjectNode member : server.table("members")) {
            // ORs over every member row, so order doesn't matter; true only if some row ties user
            // 1 to the new club with "Club manager" set.
            manager |= member.path("club_id").asLong() == club.path("id").asLong() && member.path("user_id").asLong() == 1
                    && member.path("permissions").path("Club manager").asBoolean();
        }
        assertTrue(manager);
    }

    @Test
    public void clubTeamListShowsTheTeamsAndAddsOneWithTheTeamForm() throws Exception {
        clubs.findViewById(R.id.rl_club_container).performClick();
        // Consumes the dashboard intent without launching it; the team list is built directly
        // below.
        next();
        // A controller is kept so the list's lifecycle can be driven again after the form closes.
        ActivityController<ClubTeamListActivity> controller = Robolectric.buildActivity(ClubTeamListActivity.class).setup();
        Harness.settle();
        Activity list = controller.get();
        String shown = Harness.screenText(list);
        assertTrue(shown, shown.contains("Riverside U12") && shown.contains("Riverside Netball"));

        shadowOf(list).clickMenuItem(R.id.actionbar_item_add);
        Intent intent = next();
        assertEquals(TeamFormActivity.class.getName(), intent.getComponent().getClassName());
        // Launched with the intent the list started, so the form receives that intent's extras.
        Activity form = Harness.launch(TeamFormActivity.class, intent);
        TeamFormActivityTest.fillClubTeam(form, "Riverside U14", "Hana");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        assertTrue(form.isFinishing());
        // Pause, stop, restart, start and resume, as when the finished form returns the list to
        // the front; only then must the new team show.
        controller.pause().stop().restart().start().resume();
        Harness.settle();
        assertTrue(Harness.screenText(list).contains("Riverside U14"));
    }

    @Test
    public void rotatedClubTeamListShowsEachTeamOnce() throws Exception {
        clubs.findViewById(R.id.rl_club_container).performClick();
        next();
        ActivityController<ClubTeamListActivity> controller = Robolectric.buildActivity(ClubTeamListActivity.class).setup();
        Harness.settle();
        controller.recreate();
        Harness.settle();
        String shown = Harness.screenText(controller.get());
        assertTrue(shown, shown.contains("Riverside Netball"));
        // indexOf equals lastIndexOf only when the name occurs once, so a list that added its
        // teams again after recreation fails here.
        assertEquals(shown, shown.indexOf("Riverside Netball"), shown.lastIndexOf("Riverside Netball"));
    }
}
