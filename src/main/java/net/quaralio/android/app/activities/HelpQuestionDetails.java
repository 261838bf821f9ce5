/*
 * Shows the full answer to one help question in a WebView. The question passed under the
 * "question" extra only supplies the id for a Retrofit request. The response body replaces it, and
 * its answer text is wrapped in an HTML page styled by local asset stylesheets. The pending call
 * is kept in a field so onDestroy can cancel it, and the failure callback then ignores that
 * cancellation.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.models.HelpQuestionModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpQuestionDetails extends BaseActivity {

    @BindView(R.id.wv_question_details)
    WebView questionDetailsWebView;
    private HelpQuestionModel question;
    /**
     * Kept so onDestroy can cancel it if it is still pending.
     */
    private Call<HelpQuestionModel> questionRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null && getIntent().getExtras().get("question") != null) {
            question = (HelpQuestionModel) getIntent().getExtras().get("question");
        }

        setContentView(R.layout.question_details);

        AnalyticsTracker.logScreenView("Help", this);
        disableSwipeRefresh();
        setPaymentsActionBar();

        WebSettings webSettings = questionDetailsWebView.getSettings();
        // JavaScript and content access are enabled for the answer HTML, and built-in zoom lets
        // the user scale it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(true);

        // The refresh indicator starts before the request. Every outcome except a cancellation
        // calls stopRefreshing.
        startRefreshDelayed();
        questionRequest = ApiClient.getHelpQuestionApi().getQuestion(question.getId());
        questionRequest.enqueue(new Callback<HelpQuestionModel>() {
            @Override
            public void onFailure(Call<HelpQuestionModel> call, Throwable throwable) {
                // A cancelled request is not reported as an error
                if (call.isCanceled()) {
                    return;
                }
                stopRefreshing();
                showThrowableError(throwable);
            }

            @Override
            public void onResponse(Call<HelpQuestionModel> call, Response<HelpQuestionModel> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                question = response.body();

                //Replace "www." with "https://" in the answer
                String answerVal = question.getAnswer().replaceAll("(?<!://)www\\.", "https://");

                String html = "<html><head>";
                html = html + "<link rel=stylesheet href='css/style.css'>";
                html = html + "<link rel=stylesheet href='css/font-awesome.min.css'></head><body>" + answerVal;
                html = html + "</body></html>";
                // Using the asset folder as the base URL lets the relative css paths in the head
                // resolve to files bundled with the app.
                questionDetailsWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (questionRequest != null) {
            // With Retrofit, cancelling makes onFailure run with isCanceled true, and that
            // callback returns before touching any views.
            questionRequest.cancel();
        }
    }

}
