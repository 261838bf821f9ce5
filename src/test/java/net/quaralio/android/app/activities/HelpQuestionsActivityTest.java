/*
 * Checks the help screens against the StubServer. The drawer's help centre lists the questions and
 * opens an answer in a WebView, and the help options screen starts a mail intent. setUp logs in
 * for both tests; the second launches its screen directly instead of through the drawer.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The help centre: the questions, an answer, and e-mail support. */
@RunWith(RobolectricTestRunner.class)
public class HelpQuestionsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.logIn("+16175550103", "chloe-pass1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void helpCentreFromTheDrawerListsTheQuestionsAndOpensAnAnswer() throws Exception {
        Harness.follow().findViewById(R.id.btn_help_centre).performClick();
        Activity questions = Harness.follow();
        // The two questions must appear one after the other, each on its own line of the screen
        // text, in this order.
        assertTrue(Harness.screenText(questions).contains("How do I pay a fee I owe?\nHow do I get paid as an organiser?\n"));

        ListView list = questions.findViewById(R.id.lv_help_questions);
        // Position 1 selects the second question, whose answer covers getting paid.
        list.performItemClick(null, 1, 0);
        Activity answer = Harness.follow();

        // The answer is loaded as HTML data with a base URL, not as a URL, so the data of the last
        // such load is read.
        String html = shadowOf((WebView) answer.findViewById(R.id.wv_question_details)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Set up your merchant account") && html.contains("see https://example.com/payouts"));
    }

    @Test
    public void emailSupportOpensAMailToSupport() throws Exception {
        Activity options = Harness.launch(HelpOptionsActivity.class, null);
        options.findViewById(R.id.contactEmailTxt).performClick();

        // The mail intent arrives wrapped as EXTRA_INTENT in the started intent, as a chooser
        // carries it.
        Intent mail = shadowOf(options).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address may be percent-encoded, so %40 is turned back into @ before comparing.
        assertEquals("mailto:help@support.example", mail.getData().toString().replace("%40", "@"));
    }
}
