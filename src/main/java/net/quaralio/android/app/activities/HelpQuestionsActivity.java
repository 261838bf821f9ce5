/*
 * Fetches the help questions from the help-question API when the screen is created and shows each
 * question's text as a row in a ListView. The outer questions list is the only data source for the
 * adapter: getCount and getView both read it, so rows appear only after the response is appended
 * and notifyDataSetChanged runs. Tapping a row passes the question at that position to
 * HelpQuestionDetails. The pending request is kept in a field so onDestroy can cancel it, and the
 * failure callback ignores cancelled calls.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import app.util.AnalyticsTracker;
import app.util.ApiClient;
import app.util.BadgeUtils;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.HelpQuestionModel;
import net.quaralio.android.app.views.TypefaceTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpQuestionsActivity extends BaseActivity {

    @BindView(R.id.lv_help_questions)
    ListView helpQuestionsListView;

    private QuestionAdapter adapter;
    /**
     * Filled only by the response callback; the adapter and the click listener both index into it
     * by list position.
     */
    List<HelpQuestionModel> questions;

    private Call<List<HelpQuestionModel>> questionsCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        AnalyticsTracker.logScreenView("Help", this);

        disableSwipeRefresh();
        setTitleRes(R.string.please_select);

        questions = new ArrayList<>();
        // The ArrayAdapter's own item storage is never filled; the count and the row text come
        // from questions instead.
        adapter = new QuestionAdapter(this, R.layout.simple_list_row);
        helpQuestionsListView.setAdapter(adapter);

        helpQuestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpQuestionsActivity.this, HelpQuestionDetails.class);
                // position is a valid index into questions because getCount returns
                // questions.size().
                intent.putExtra("question", questions.get(position));
                startActivity(intent);
            }

        });

        startRefreshDelayed();
        questionsCall = ApiClient.getHelpQuestionApi().getQuestions();
        questionsCall.enqueue(new Callback<List<HelpQuestionModel>>() {
            @Override
            public void onFailure(Call<List<HelpQuestionModel>> call, Throwable t) {
                // A call cancelled in onDestroy ends up here, and skipping the UI work keeps it
                // off an activity that is being torn down.
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<List<HelpQuestionModel>> call, Response<List<HelpQuestionModel>> response) {
                stopRefreshing();
                if (response.isSuccessful()) {
                    // Appends rather than replaces, so the list holds each question once only
                    // because the single request from onCreate is the only thing that fills it.
                    questions.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (questionsCall != null) {
            questionsCall.cancel();
        }
    }

    class QuestionAdapter extends ArrayAdapter<String> {

        public QuestionAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;

            // The first use of a row inflates the layout once and caches its text view in the
            // view's tag; recycled rows reuse that holder and skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.simple_list_row, null);
                holder = new ViewHolder();
                holder.questionText = (TypefaceTextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.questionText.setText(questions.get(position).getQuestion());
            // Padding is set on every bind: dipToPxNoContext(16.0F) on the left and right, 0 on
            // top and bottom.
            holder.questionText.setPadding(BadgeUtils.dipToPxNoContext(16.0F), 0, BadgeUtils.dipToPxNoContext(16.0F), 0);

            return convertView;
        }
    }

    private class ViewHolder {
        TypefaceTextView questionText;
    }
}
