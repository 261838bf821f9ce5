package net.quaralio.android.app.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

import net.quaralio.android.app.models.vimeo.VideoMetadata;
import net.quaralio.android.app.models.vimeo.VimeoTicket;
import net.quaralio.android.app.models.vimeo.VimeoVideo;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The video host's upload flow: a ticket gives the upload link, the file is put there, and
 * deleting the ticket completes the upload and answers with the video's location.
 */
public interface VimeoApi {

    @POST("me/videos")
    Call<VimeoTicket> generateUploadTicket(@Query(ApiConstants.TYPE) String type);

    @PUT
    Call<ResponseBody> uploadVideo(
            @Url String uploadLink,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody file
    );

    @DELETE
    Call<Void> deleteUploadTicket(@Url String completeUri);

    @PATCH("videos/{video_id}")
    Call<VimeoVideo> editVideoMetadata(
            @Path(ApiConstants.VIDEO_ID) String videoId,
            @Body VideoMetadata metadata
    );

    @GET("videos/{video_id}")
    Call<VimeoVideo> getVideo(@Path(ApiConstants.VIDEO_ID) String videoId);

}
