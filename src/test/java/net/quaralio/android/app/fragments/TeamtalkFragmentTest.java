/*
 * Tests a team dashboard's team talk tab against a stub server. Posts must load page by page as
 * the list scrolls, and a post written through the message form must be stored and listed first. A
 * form with an empty body must be rejected, and a player must see the add action where the team
 * allows it. openTeamtalk logs in the organiser and returns the shown TeamtalkFragment, and posts
 * reads that tab's list adapter.
 */
package net.quaralio.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.activities.MessageFormActivity;
import net.quaralio.android.app.adapters.TeamtalksAdapter;
import net.quaralio.android.app.models.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.ApiClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TeamtalkFragmentTest {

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
     * Logs Chloe in (organiser of Harbor Hawks, her only team, which opens by itself) and shows
     * the dashboard's team talk tab.
     */
    public static TeamtalkFragment openTeamtalk() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        // Two follows: first the screen that opens after login, then the dashboard of the single
        // team.
        Harness.follow();
        FragmentActivity dashboard = (FragmentActivity) Harness.follow();
        dashboard.findViewById(R.id.action_team_talk).performClick();
        Harness.settle();
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeamtalkFragment) return (TeamtalkFragment) fragment;
        }
        throw new AssertionError("no team talk tab");
    }

    public static TeamtalksAdapter posts(TeamtalkFragment tab) {
        // The adapter is read from the fragment's view, so the tab must already be shown.
        return (TeamtalksAdapter) ((RecyclerView) tab.getView().findViewById(R.id.lv_messages)).getAdapter();
    }

    @Test
    public void postsLoadPageByPage() throws Exception {
        TeamtalkFragment tab = openTeamtalk();
        TeamtalksAdapter posts = posts(tab);
        assertEquals(8, posts.getDataCount());
        // Eight a page: the list asks for the second page as it nears the end of the first.
        ((RecyclerView) tab.getView().findViewById(R.id.lv_messages)).scrollToPosition(posts.getItemCount() - 1);
        Harness.settle();
        // Eight on the first page plus two from the second make ten, so positions 0 and 9 are the
        // two ends of the combined list.
        assertEquals(10, posts.getDataCount());
        assertEquals("Playoff schedule", posts.getItem(0).getTitle());
        assertEquals("Welcome to the Hawks", posts.getItem(9).getTitle());
    }

    @Test
    public void writeAPost() throws Exception {
        TeamtalkFragment tab = openTeamtalk();
        shadowOf(tab.getActivity()).clickMenuItem(R.id.actionbar_item_add);
        Activity form = Harness.follow();
        ((TextView) form.findViewById(R.id.et_message_title)).setText("Bus times");
        ((TextView) form.findViewById(R.id.et_message)).setText("The bus leaves at 8.");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        Harness.returnResult(tab.getActivity(), form);

        // Index 11 is the twelfth row: the table holds 11 rows before the write, as the empty-post
        // test's size check shows.
        ObjectNode stored = server.table("teamtalks").get(11);
        assertEquals("Bus times", stored.path("title").asText());
        assertEquals(103, stored.path("member_id").asLong());
        assertEquals("Bus times", posts(tab).getItem(0).getTitle());
        assertEquals("Message created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPostIsCaughtByTheForm() throws Exception {
        TeamtalkFragment tab = openTeamtalk();
        shadowOf(tab.getActivity()).clickMenuItem(R.id.actionbar_item_add);
        MessageFormActivity form = (MessageFormActivity) Harness.follow();
        ((TextView) form.findViewById(R.id.et_message_title)).setText("Bus times");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        // The count stays at 11, so nothing reached the server; the form keeps showing the
        // blank-field error and stays open.
        assertEquals(11, server.table("teamtalks").size());
        assertTrue(Harness.screenText(form).contains("Field cannot be blank"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPlayerMayPostWhereTheTeamLetsEveryMemberPost() throws Exception {
        // Reuses the members test's helper, since this login's screens end on the team dashboard.
        Activity dashboard = MembersFragmentTest.logInAndFollow("noah@example.com", "noah-pass1");
        dashboard.findViewById(R.id.action_team_talk).performClick();
        Harness.settle();
        // Only the presence of the add item in the options menu is checked.
        assertNotNull(shadowOf(dashboard).getOptionsMenu().findItem(R.id.actionbar_item_add));
    }

    @Test
    public void theEndOfTwoFullPagesKeepsBoth() throws Exception {
        Harness.logIn("+16175550103", "chloe-pass1");
        // The ten posts of this team plus six more make 16, exactly two full pages of eight.
        for (int i = 0; i < 6; i++) {
            Message post = new Message();
            post.setTitle("Extra " + i);
            post.setBody("Sixteen posts fill two pages.");
            ApiClient.getTeamtalkApi().create(null, 11L, new Message.Wrapper(post)).execute();
        }
        TeamtalkFragment tab = openTeamtalk();
        TeamtalksAdapter posts = posts(tab);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.lv_messages);
        // The first scroll loads the second page; the second reaches the end of that full page,
        // and both pages must still be held afterwards.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(posts.getItemCount() - 1);
            Harness.settle();
        }
        assertEquals(16, posts.getDataCount());
        assertEquals("Welcome to the Hawks", posts.getItem(15).getTitle());
    }
}
