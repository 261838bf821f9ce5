/*
 * Retrofit endpoints for help content: one question by id, and the list of questions in the
 * payments category.
 */
package net.quaralio.android.app.api;

import java.util.List;

import net.quaralio.android.app.models.HelpQuestionModel;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface HelpQuestionApi {

    @GET("help/categories/questions/{id}")
    Call<HelpQuestionModel> getQuestion(@Path("id") Long id);

    @GET("help/categories/payments/questions.json")
    Call<List<HelpQuestionModel>> getQuestions();
}
