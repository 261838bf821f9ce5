/*
 * Tests the team talk post screen: reading a post and its comments, adding and deleting comments,
 * and deleting, muting and editing the post. setUp starts a stub server and opens the team talk
 * tab, and openNewestPost taps its first row to reach the post screen. Comments are read by asking
 * the ListView's adapter for each row past the headers. confirm presses the positive button of the
 * latest dialog and then settles. Stored effects are checked in the stub's teamtalks and
 * teamtalk_comments tables.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.fragments.TeamtalkFragment;
import net.quaralio.android.app.fragments.TeamtalkFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private StubServer server;
    /**
     * The tab opened in setUp; its activity is what receives results from the post screen.
     */
    private TeamtalkFragment tab;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        tab = TeamtalkFragmentTest.openTeamtalk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the newest post, "Playoff schedule", in the team talk tab. */
    private MessageActivity openNewestPost() throws Exception {
        RecyclerView list = tab.getView().findViewById(R.id.lv_messages);
        // Adapter position 0 is the newest post.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_message_list_container).performClick();
        return (MessageActivity) Harness.follow();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
    }

    /** The comments as the list shows them, top first, each as its row would show it. */
    private static List<View> commentRows(Activity post) {
        ListView comments = post.findViewById(R.id.lv_comments);
        List<View> rows = new ArrayList<>();
        // Starting at the header count skips the headers, which take the first adapter positions.
        // Rows are built fresh with a null convertView, so each call reflects the adapter's
        // current data.
        for (int i = comments.getHeaderViewsCount(); i < comments.getAdapter().getCount(); i++) {
            rows.add(comments.getAdapter().getView(i, null, comments));
        }
        return rows;
    }

    private static String body(View row) {
        return ((TextView) row.findViewById(R.id.tv_comment_body)).getText().toString();
    }

    @Test
    public void readAPostAndAddAComment() throws Exception {
        MessageActivity post = openNewestPost();
        assertTrue(Harness.screenText(post).contains("Post 10 of the Harbor Hawks team talk."));
        // Newest comment first.
        List<View> rows = commentRows(post);
        assertEquals(2, rows.size());
        assertEquals("It goes up on Friday.", body(rows.get(0)));
        assertEquals("Can we see the bracket?", body(rows.get(1)));

        TextView comment = post.findViewById(R.id.et_comment);
        comment.setText("Thanks!");
        // Sending comes from the keyboard's send action on the comment field, not from a button.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Harness.settle();

        // The new comment is the third stored row, index 2, after the two already shown.
        assertEquals("Thanks!", server.table("teamtalk_comments").get(2).path("body").asText());
        assertEquals("Thanks!", body(commentRows(post).get(0)));
        // The count in the label goes from 2 to 3, with two spaces before the bracket.
        assertTrue(Harness.screenText(post).contains("Comments  (3)"));
    }

    @Test
    public void deleteAComment() throws Exception {
        MessageActivity post = openNewestPost();
        // Deletes the second row shown, the older comment, which leaves one.
        commentRows(post).get(1).findViewById(R.id.ib_delete_comment).performClick();
        confirm();

        assertEquals(1, server.table("teamtalk_comments").size());
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, commentRows(post).size());
    }

    @Test
    public void deleteThePost() throws Exception {
        MessageActivity post = openNewestPost();
        shadowOf(post).clickMenuItem(R.id.action_delete);
        confirm();
        // Returning the post's result to the tab's activity refreshes the list, whose first item
        // is then the next post.
        Harness.returnResult(tab.getActivity(), post);

        assertEquals(10, server.table("teamtalks").size());
        assertEquals("Coach's notes", TeamtalkFragmentTest.posts(tab).getItem(0).getTitle());
    }

    @Test
    public void muteAndUnmute() throws Exception {
        MessageActivity post = openNewestPost();
        shadowOf(post).clickMenuItem(R.id.options);
        Harness.settle();
        // Index 9 of teamtalks is the opened post; one options tap adds user id 3 to
        // muted_user_ids.
        ObjectNode stored = server.table("teamtalks").get(9);
        assertEquals("[3]", stored.path("muted_user_ids").toString());

        // A second tap of the same item empties the list again, so options toggles muting.
        shadowOf(post).clickMenuItem(R.id.options);
        Harness.settle();
        assertEquals("[]", server.table("teamtalks").get(9).path("muted_user_ids").toString());
    }

    @Test
    public void editThePost() throws Exception {
        MessageActivity post = openNewestPost();
        shadowOf(post).clickMenuItem(R.id.action_edit);
        Activity form = Harness.follow();
        TextView title = form.findViewById(R.id.et_message_title);
        assertEquals("Playoff schedule", title.getText().toString());
        title.setText("Playoff schedule (updated)");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // The form's result is passed back so the post screen shows the new title.
        Harness.returnResult(post, form);

        assertEquals("Playoff schedule (updated)", server.table("teamtalks").get(9).path("title").asText());
        assertTrue(Harness.screenText(post).contains("Playoff schedule (updated)"));
    }
}
