/*
 * Retrofit endpoints for club articles, returned as custom sections: multipart create and update
 * of title, content and a photo part that may be null, plus delete. Each call passes the club id
 * as a query parameter; update and delete also put the article id in the path.
 */
package net.quaralio.android.app.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import net.quaralio.android.app.models.club.CustomSection;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomSectionsApi {

    @Multipart
    @POST("club_articles")
    Call<CustomSection> create(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Part(ApiConstants.ARTICLE_TITLE) RequestBody title,
            @Part(ApiConstants.ARTICLE_CONTENT) RequestBody content,
            @Part MultipartBody.Part photo
    );

    /**
     * Delete expects no response body, unlike create and update, which return the saved section.
     */
    @DELETE("club_articles/{article_id}")
    Call<Void> delete(
            @Path(ApiConstants.ARTICLE_ID) Long articleId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    @Multipart
    @PUT("club_articles/{article_id}")
    Call<CustomSection> update(
            @Path(ApiConstants.ARTICLE_ID) Long articleId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Part(ApiConstants.ARTICLE_TITLE) RequestBody title,
            @Part(ApiConstants.ARTICLE_CONTENT) RequestBody content,
            @Part MultipartBody.Part photo
    );
}
