/*
 * Robolectric tests that log in against a stub server, then drive the team list and the team
 * dashboard it leads to. Harness logs in, follows started activities and lets queued work run,
 * while lastStarted empties the application's queue of started activities so that each check sees
 * only the newest start. A user with two teams lands on a grid and picks a team from it. A user
 * with one team is carried on to its dashboard, where each bottom item moves the pager to a fixed
 * fragment and the saved state keeps the tab on show.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.club.MyClubsActivity;
import net.quaralio.android.app.fragments.GalleryFragment;
import net.quaralio.android.app.fragments.MembersFragment;
import net.quaralio.android.app.fragments.MoreFragment;
import net.quaralio.android.app.fragments.TeamEventsFragment;
import net.quaralio.android.app.fragments.TeamtalkFragment;
import net.quaralio.android.app.models.TeamMembership;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** My teams and the team dashboard that it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamsActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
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

    /** The activity started last, once the others started before it are passed over. */
    static Intent lastStarted() {
        // Stays null when nothing has started since the queue was last emptied.
        Intent last = null;
        // Each getNextStartedActivity call removes one intent from the queue, so the loop both
        // finds the newest start and empties the queue: for starts A, B and C it returns C, and a
        // second call returns null until something new starts.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    @Test
    public void teamsShowAndOpenTheirDashboard() throws Exception {
        Harness.logIn("ben@example.com", "ben-pass1");
        // Empties the starts made during login, so the lastStarted call at the end sees only the
        // start made by the clubs link.
        lastStarted();
        Activity myTeams = Harness.launch(MyTeamsActivity.class, null);
        String screen = Harness.screenText(myTeams);
        assertTrue(screen, screen.contains("Riverside U12") && screen.contains("Harbor Hawks"));

        GridView grid = myTeams.findViewById(R.id.gv_teams);
        // Position 1 is the second grid cell, and the assertion below expects the click to make
        // the second team the current team.
        shadowOf(grid).performItemClick(1);
        Activity dashboard = Harness.follow();
        assertEquals(TeamDashboardActivity.class, dashboard.getClass());
        assertEquals("Harbor Hawks", TeamMembership.getCurrentTeam().getName());

        myTeams.findViewById(R.id.tv_view_my_clubs).performClick();
        Harness.settle();
        assertEquals(MyClubsActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void singleTeamOpensRightAfterLoginAndItsTabsOpen() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        Activity myTeams = Harness.follow();
        // With a single team, the link to clubs is expected to be hidden.
        assertFalse(myTeams.findViewById(R.id.tv_view_my_clubs).isShown());
        Activity dashboard = Harness.follow();
        assertEquals(TeamDashboardActivity.class, dashboard.getClass());

        ViewPager pager = dashboard.findViewById(R.id.vp_team_dashboard);
        int[] items = {R.id.action_gallery, R.id.action_members, R.id.action_event, R.id.action_team_talk, R.id.action_more};
        Class<?>[] tabs = {GalleryFragment.class, MembersFragment.class, TeamEventsFragment.class, TeamtalkFragment.class, MoreFragment.class};
        // items and tabs are paired by index, so a click on items[i] must show tabs[i]; the two
        // arrays must keep the same length and order.
        for (int i = 0; i < items.length; i++) {
            dashboard.findViewById(items[i]).performClick();
            Harness.settle();
            // The fragment is read from the adapter at the pager's current position, so the check
            // does not depend on which pages have been built.
            assertEquals(tabs[i], ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass());
        }

        dashboard.findViewById(R.id.btn_edit_profile).performClick();
        assertEquals(UserFormActivity.class, Harness.follow().getClass());
    }

    @Test
    public void theDashboardSavesTheTabShownNotTheLastPageBuilt() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        Harness.follow();
        // The dashboard is rebuilt from the intent that login started, which gives a controller
        // whose state can be saved.
        ActivityController<TeamDashboardActivity> dashboard = Robolectric.buildActivity(TeamDashboardActivity.class, lastStarted()).setup();
        Harness.settle();
        // Five children means every page has been built, so the last page built is not the one on
        // show; the saved position must still be 2.
        assertEquals(5, ((ViewPager) dashboard.get().findViewById(R.id.vp_team_dashboard)).getChildCount());
        Bundle saved = new Bundle();
        dashboard.saveInstanceState(saved);
        assertEquals(2, saved.getInt("activeTabPosition"));
    }
}
