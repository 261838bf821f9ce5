/*
 * Retrofit declarations for team talk messages: paged listing, reading, creating, editing and
 * deleting a message, its comments, the member's subscription, and the notifications sent about
 * it. Each call carries club and team ids as query parameters. Calls on one message put its id in
 * the {teamtalk_id} path through ApiConstants.TEAMTALK_ID. Retrofit demands that this and the
 * other path constants match their placeholders.
 */
package net.quaralio.android.app.api;

import okhttp3.RequestBody;

import java.util.ArrayList;

import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.MessageComment;
import net.quaralio.android.app.models.MessageNotification;
import net.quaralio.android.app.models.TeamtalkNotification;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TeamtalkApi {

    /**
     * Paged by the page query; Retrofit omits a null page, leaving the server to choose.
     */
    @GET("teamtalks")
    Call<ArrayList<Message>> getTeamtalks(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.PAGE) Integer page
    );

    @GET("teamtalks/{teamtalk_id}")
    Call<Message> get(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Sends the token and member id as headers on this call only. Otherwise it matches the plain
     * get above.
     */
    @GET("teamtalks/{teamtalk_id}")
    Call<Message> get(
            @Header("Authorization") String token,
            @Header("Logged-Member-Id") Long memberId,
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Posts the new message wrapped in Message.Wrapper; the saved message comes back with its id.
     */
    @POST("teamtalks")
    Call<Message> create(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body Message.Wrapper message
    );

    /**
     * Same path as get and delete but PUT, with the changed message as the body.
     */
    @PUT("teamtalks/{teamtalk_id}")
    Call<Message> edit(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body Message.Wrapper message
    );

    /**
     * Call<Void> expects no body; the response status tells success.
     */
    @DELETE("teamtalks/{teamtalk_id}")
    Call<Void> delete(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Lists the comments of one message, in the club and team scope of the query.
     */
    @GET("teamtalks/{teamtalk_id}/comments")
    Call<ArrayList<MessageComment>> getComments(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * The new comment goes wrapped in MessageComment.Wrapper; the saved comment is returned.
     */
    @POST("teamtalks/{teamtalk_id}/comments")
    Call<MessageComment> createComment(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body MessageComment.Wrapper comment
    );

    /**
     * Needs both ids, message then comment, to fill the two path placeholders.
     */
    @DELETE("teamtalks/{teamtalk_id}/comments/{comment_id}")
    Call<Void> deleteComment(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Path(ApiConstants.COMMENT_ID) Long commentId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Whether the logged-in member gets notified of new comments, sent as "true" or "false".
     */
    @Multipart
    @PUT("teamtalks/{teamtalk_id}/subscription")
    Call<Void> updateMemberPreference(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Part(ApiConstants.RECEIVE_NOTIFICATIONS) RequestBody receiveNotifications
    );

    /**
     * Lists the notifications recorded for one message.
     */
    @GET("teamtalks/{teamtalk_id}/notifications")
    Call<ArrayList<MessageNotification>> getNotifications(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Sends one notification of one message; both ids are path segments.
     */
    @PUT("teamtalks/{teamtalk_id}/notifications/{notification_id}/send")
    Call<Void> sendNotification(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Unlike sendNotification this is POST with a wrapped body, and it answers with the updated
     * notification list.
     */
    @POST("teamtalks/{teamtalk_id}/notifications/send_all")
    Call<ArrayList<MessageNotification>> sendAllNotifications(
            @Path(ApiConstants.TEAMTALK_ID) Long teamtalkId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body TeamtalkNotification.Wrapper notifications
    );

}
