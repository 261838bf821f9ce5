/*
 * Retrofit endpoints for a team's gallery, scoped by club and team ids: listing items, deleting
 * one, uploading a photo as a multipart part, and two video calls. notifyOnVideoUpload posts only
 * a video id to the same gallery path as the photo upload. updateVideo attaches the HLS link and
 * thumbnail URL to an existing item by id.
 */
package net.quaralio.android.app.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.ArrayList;

import net.quaralio.android.app.models.Gallery;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GalleryApi {

    @Multipart
    @PUT("gallery/{id}")
    public Call<Void> updateVideo(
            @Path(ApiConstants.ID) Long id,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Part(ApiConstants.VIDEO_ID) RequestBody videoId,
            @Part(ApiConstants.VIDEO_HLS_LINK) RequestBody videoHLSLink,
            @Part(ApiConstants.VIDEO_THUMB_URL) RequestBody videoThumbUrl
    );

    /**
     * Lists the gallery of the given club and team in one call with no page parameter.
     */
    @GET("gallery")
    public Call<ArrayList<Gallery>> get(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    @DELETE("gallery/{id}")
    public Call<Void> delete(
            @Path(ApiConstants.ID) Long id,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * The photo part carries its own name and content type, which the caller builds.
     */
    @Multipart
    @POST("gallery")
    public Call<Gallery> uploadPhoto(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Part MultipartBody.Part photo
    );

    /**
     * Sends only the video id as a form part and expects no response body.
     */
    @Multipart
    @POST("gallery")
    public Call<Void> notifyOnVideoUpload(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Part(ApiConstants.VIDEO_ID) RequestBody videoId
    );

}
