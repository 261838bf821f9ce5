/*
 * Checks the more tab of a team dashboard. Its entries must start the member details and team form
 * screens, and confirming deletion must remove team 11 from the stub server and finish the
 * dashboard. Before each test, setUp logs in, follows two screens to reach the dashboard and opens
 * the tab; tearDown stops the server.
 */
package net.quaralio.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.MemberDetailsActivity;
import net.quaralio.android.app.activities.TeamFormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/** The team dashboard's more tab, for the organiser of a team outside a club. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    private StubServer server;
    /**
     * Set by setUp with the more tab already shown, and shared by both tests.
     */
    private Activity dashboard;

    /** Chloe's only team opens after login; its more tab is shown. */
    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("+16175550103", "chloe-pass1");
        Harness.follow();
        dashboard = Harness.follow();
        dashboard.findViewById(R.id.action_more).performClick();
        Harness.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops the next activity intent the application recorded as started and returns its component
     * class name. Each call uses up one intent, so calls must follow the order of the starts.
     */
    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenWhatTheyName() {
        assertTrue(Harness.screenText(dashboard).contains("Chloe Diaz"));
        dashboard.findViewById(R.id.rl_member_profile_container).performClick();
        assertEquals(MemberDetailsActivity.class.getName(), nextStarted());
        Harness.settle();
        dashboard.findViewById(R.id.ll_option_container).performClick();
        Harness.settle();
        assertEquals(TeamFormActivity.class.getName(), nextStarted());
    }

    @Test
    public void deletedTeamIsGoneAndTheDashboardCloses() {
        dashboard.findViewById(R.id.ll_delete_team_container).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        assertTrue(server.table("teams").stream().noneMatch(t -> t.path("id").asLong() == 11));
        assertTrue(dashboard.isFinishing());
    }
}
