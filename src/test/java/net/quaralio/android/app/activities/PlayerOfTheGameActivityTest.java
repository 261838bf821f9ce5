/*
 * Follows a member from the team events list to a past game's details and on to the voting screen.
 * It votes for the first member listed, then checks both the stored event and the tally shown on
 * screen. Login and navigation come from TeamEventsFragmentTest's helpers, so setup only starts
 * the server.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.fragments.TeamEventsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Voting for the player of a past game from its event screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlayerOfTheGameActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void voteIsStoredAndTheResultsShow() throws Exception {
        Activity dashboard = TeamEventsFragmentTest.openTeamEvents("pia@example.com", "pia-pass1");
        // Page 2 of the events pager holds the game. The row is found by its title, and its
        // details area is tapped.
        TeamEventsFragmentTest.row(TeamEventsFragmentTest.page(dashboard, 2).getView(), "Game vs Southend")
                .findViewById(R.id.rl_details_container).performClick();
        Activity details = Harness.follow();
        details.findViewById(R.id.tv_vote_label).performClick();
        Activity vote = Harness.follow();
        RecyclerView choices = vote.findViewById(R.id.rv_member_groups);
        String names = "";
        // Only laid-out children are visited, so the string joins the names of the candidates on
        // screen, each followed by a bar.
        for (int i = 0; i < choices.getChildCount(); i++) {
            names += ((TextView) choices.getChildAt(i).findViewById(R.id.tv_club_member_name)).getText() + "|";
        }
        assertEquals("Owen Gray|Sid Vale|", names);

        // The first child holds the first name in that string, so the vote goes to that member.
        choices.getChildAt(0).findViewById(R.id.tv_member_vote).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();

        ObjectNode event = null;
        // The loop keeps the last row with id 212. If no row matches, event stays null and the
        // next line throws.
        for (ObjectNode row : server.table("events")) if (row.path("id").asLong() == 212) event = row;
        assertEquals(1, event.path("votes").size());
        // The expected text is the name, a newline, a count of 1 and a space, which ties the tally
        // to the member voted for.
        assertTrue(Harness.screenText(vote), Harness.screenText(vote).contains("Owen Gray\n1 "));
    }
}
