/*
 * Retrofit endpoints for a club's news posts: paged listing, fetching one post, its categories,
 * publishing and unpublishing, deleting, and multipart create and update. Every call carries the
 * club id as a query parameter, and the news id, where used, goes into the path. The NEWS_* keys
 * name the multipart form parts in the news[field] style.
 */
package net.quaralio.android.app.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.app.models.club.News;
import net.quaralio.android.app.models.club.NewsCategory;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClubNewsApi {

    String NEWS_TITLE = "news[title]";
    String NEWS_HEADLINE = "news[headline]";
    String NEWS_CONTENT = "news[content]";
    String NEWS_PUBLISH_AT = "news[publish_at]";
    /**
     * The trailing [] marks an array field. Retrofit sends one part per list element, all under
     * this same name.
     */
    String NEWS_CATEGORY_IDS = "news[news_category_ids][]";
    String NEWS_PHOTO = "news[photo]";

    @GET("club_news")
    Call<ArrayList<News>> getAllNews(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.PAGE) int page
    );

    @GET("club_news/{news_id}")
    Call<News> getNewsById(
            @Path(ApiConstants.NEWS_ID) Long newsId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    @GET("club_news/categories")
    Call<ArrayList<NewsCategory>> getCategories(
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    /**
     * Publish and unpublish send no body and expect none, so only the HTTP status shows the
     * outcome.
     */
    @PUT("club_news/{news_id}/publish")
    Call<Void> publish(
            @Path(ApiConstants.NEWS_ID) Long newsId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    @PUT("club_news/{news_id}/unpublish")
    Call<Void> unpublish(
            @Path(ApiConstants.NEWS_ID) Long newsId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    @DELETE("club_news/{news_id}")
    Call<News> delete(
            @Path(ApiConstants.NEWS_ID) Long newsId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    /**
     * The unnamed photo part is a ready MultipartBody.Part that carries its own field name.
     * Retrofit leaves a null part out, so a post can be sent without a photo.
     */
    @Multipart
    @POST("club_news")
    Call<News> create(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Part(NEWS_TITLE) RequestBody title,
            @Part(NEWS_HEADLINE) RequestBody headline,
            @Part(NEWS_CONTENT) RequestBody content,
            @Part(NEWS_PUBLISH_AT) RequestBody publishAt,
            @Part(NEWS_CATEGORY_IDS) List<Long> categoriesIds,
            @Part MultipartBody.Part photo
    );

    /**
     * Update uses PUT with the same multipart fields as create, plus the news id in the path.
     */
    @Multipart
    @PUT("club_news/{news_id}")
    Call<News> update(
            @Path(ApiConstants.NEWS_ID) Long newsId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Part(NEWS_TITLE) RequestBody title,
            @Part(NEWS_HEADLINE) RequestBody headline,
            @Part(NEWS_CONTENT) RequestBody content,
            @Part(NEWS_PUBLISH_AT) RequestBody publishAt,
            @Part(NEWS_CATEGORY_IDS) List<Long> categoriesIds,
            @Part MultipartBody.Part photo
    );
}
