/*
 * Checks the Riverside club's news screens against the stub server: the paged list, opening an
 * article, writing one with a category, photo and later publish time, editing it, and publishing,
 * unpublishing and deleting a draft. setUp logs in as Alice and taps her club, consuming the
 * dashboard intent with ClubTest.next; each test then launches the news screens itself. Assertions
 * read the club_news table through stored, so they check what reached the server and not only what
 * is shown.
 */
package net.quaralio.android.app.activities.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.adapters.PagedRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Riverside club's news, for Alice, who manages the club. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("alice@example.com", "alice-pass1");
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        ClubTest.next();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Linear search of club_news by title: returns the first matching row, or null when none
     * matches, which the delete test asserts.
     */
    private ObjectNode stored(String title) {
        for (ObjectNode news : server.table("club_news")) {
            if (news.path("title").asText().equals(title)) return news;
        }
        return null;
    }

    /** The news list with every page loaded. */
    private static RecyclerView allNews() {
        RecyclerView rv = Harness.launch(NewsListActivity.class, null).findViewById(R.id.rv_news_list);
        // Two rounds of scrolling to the current last row, each followed by a settle so another
        // page can load; the tests expect 12 rows once both rounds have run.
        for (int i = 0; i < 2; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            Harness.settle();
        }
        return rv;
    }

    private Activity openFromList(int position) throws Exception {
        RecyclerView rv = allNews();
        rv.scrollToPosition(position);
        Harness.settle();
        // A view holder exists only after its row was scrolled into view and laid out, hence the
        // scroll and settle first.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Harness.follow();
    }

    @Test
    public void listPagesThroughTheNewsWithTheirCategoriesAndOpensOne() throws Exception {
        Activity list = Harness.launch(NewsListActivity.class, null);
        String shown = Harness.screenText(list);
        assertTrue(shown, shown.contains("Annual general meeting") && shown.contains("Results") && shown.contains("Club news"));
        // Alice gets 12 rows, one more than Ben's 11 below; that one is the draft at position 11,
        // which is opened later.
        assertEquals(12, ((PagedRecyclerAdapter<?>) allNews().getAdapter()).getDataCount());

        Activity details = openFromList(1);
        assertEquals(NewsDetailsActivity.class, details.getClass());
        assertTrue(Harness.screenText(details).contains("News 10 of the club"));
    }

    @Test
    public void writtenNewsGoesOutLaterWithItsPhotoAndCategoriesAndIsEdited() throws Exception {
        NewsFormActivity form = Harness.launch(NewsFormActivity.class, null);
        ((TextView) form.findViewById(R.id.et_article_headline)).setText("Open day");
        ((TextView) form.findViewById(R.id.et_article_subheadline)).setText("Come and try");
        ((TextView) form.findViewById(R.id.et_article_content)).setText("Everyone is welcome on Saturday.");
        form.findViewById(R.id.ll_select_category_container).performClick();
        Activity categories = Harness.follow();
        ListView items = categories.findViewById(R.id.lv_filters);
        // Taps the row at position 2 (id 2) of the category list.
        items.performItemClick(items.getChildAt(2), 2, 2);
        Harness.settle();
        shadowOf(categories).clickMenuItem(R.id.actionbar_item_confirm);
        // Hands the categories screen's result back to the form.
        Harness.returnResult(form, categories);
        // Delivers a picture to the form as the result for request code 3, with no picker shown.
        form.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(ClubInfoTest.picture()));
        form.findViewById(R.id.cb_publish_later).performClick();
        form.findViewById(R.id.tv_publish_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 0 is January.
        date.updateDate(2030, 0, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        form.findViewById(R.id.tv_publish_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        ObjectNode news = stored("Open day");
        // Publish-later keeps the article unpublished, while publish_at must exceed the constant,
        // showing the picked date and time were sent.
        assertFalse(news.path("is_published").asBoolean());
        assertTrue(news.path("publish_at").asLong() > 1893456000L);
        // Compared as JSON text, so both ids and their order must match.
        assertEquals("[700,702]", news.path("news_category_ids").toString());
        assertTrue(news.path("news_photos").get(0).path("photo_file_name").asText().endsWith(".png"));
        Activity details = Harness.follow();
        assertTrue(Harness.screenText(details).contains("Come and try"));

        shadowOf(details).clickMenuItem(R.id.edit);
        Activity edit = Harness.follow();
        ((TextView) edit.findViewById(R.id.et_article_headline)).setText("Open day moved");
        shadowOf(edit).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // Editing only the headline must update the same row and leave publish_at as first stored.
        assertEquals(news.path("id").asLong(), stored("Open day moved").path("id").asLong());
        assertEquals(news.path("publish_at"), stored("Open day moved").path("publish_at"));
    }

    @Test
    public void draftIsPublishedUnpublishedAndDeleted() throws Exception {
        Activity details = openFromList(11);
        assertTrue(Harness.screenText(details).contains("Not out yet"));

        // deactivate toggles the state: this tap publishes the draft, the next one unpublishes it.
        shadowOf(details).clickMenuItem(R.id.deactivate);
        Harness.settle();
        assertEquals("Successfully published news", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("Draft: new sponsor").path("is_published").asBoolean());

        shadowOf(details).clickMenuItem(R.id.deactivate);
        Harness.settle();
        assertFalse(stored("Draft: new sponsor").path("is_published").asBoolean());

        shadowOf(details).clickMenuItem(R.id.delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.settle();
        // The row is gone from the server and the details screen closes itself.
        assertEquals(null, stored("Draft: new sponsor"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aMemberWhoDoesNotManageTheClubSeesOnlyPublishedNews() throws Exception {
        // Ben's login replaces Alice's session from setUp; he reaches the club the same way.
        Harness.logIn("ben@example.com", "ben-pass1");
        Harness.follow().findViewById(R.id.rl_club_container).performClick();
        ClubTest.next();
        RecyclerView rv = allNews();
        assertEquals(11, ((PagedRecyclerAdapter<?>) rv.getAdapter()).getDataCount());
    }

    @Test
    public void rotatedNewsListShowsEachNewsOnce() {
        ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class).setup();
        Harness.settle();
        controller.recreate();
        Harness.settle();
        String shown = Harness.screenText(controller.get());
        assertTrue(shown, shown.contains("Annual general meeting"));
        // Equal first and last positions mean the headline occurs exactly once after recreation.
        assertEquals(shown, shown.indexOf("Annual general meeting"), shown.lastIndexOf("Annual general meeting"));
    }
}
