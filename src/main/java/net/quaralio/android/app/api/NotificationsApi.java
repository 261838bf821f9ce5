package net.quaralio.android.app.api;

import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Sms;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The invitations of an event: answering them, moving members between lineup, squad and standby,
 * and sending them. The moves and SMS toggles answer with the SMS texts left. The callers give the
 * event id after the club and team ids, so it goes in the query beside them (Retrofit takes no
 * path part after a query part).
 */
public interface NotificationsApi {

    /**
     * filter takes one of the NOTIFICATION_FILTER values.
     */
    @GET("notifications")
    Call<List<Notification>> getNotifications(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Query(ApiConstants.FILTER) String filter
    );

    @PUT("notifications/{notification_id}/accept")
    Call<Void> accept(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Query(ApiConstants.MEETUP) Boolean meetup
    );

    @Multipart
    @PUT("notifications/{notification_id}/decline")
    Call<Void> decline(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.REASON) RequestBody reason
    );

    /**
     * Moves every notification that matches the filter to the "to" target.
     */
    @Multipart
    @POST("notifications/move_all")
    Call<Sms> moveAll(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.TO) RequestBody to,
            @Part(ApiConstants.FILTER) RequestBody filter
    );

    /**
     * Moves the members of one group (0 for all) to the "to" target.
     */
    @Multipart
    @POST("notifications/move_all")
    Call<Sms> moveAll(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.TO) RequestBody to,
            @Part(ApiConstants.GROUP) Long group
    );

    /**
     * moveToSquad, moveToLineup and moveToStandby differ only in the "to" target their callers
     * send: available_squad, team or alternates.
     */
    @Multipart
    @PUT("notifications/{notification_id}/move")
    Call<Sms> moveToSquad(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.TO) RequestBody to
    );

    @Multipart
    @PUT("notifications/{notification_id}/move")
    Call<Sms> moveToLineup(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.TO) RequestBody to
    );

    @Multipart
    @PUT("notifications/{notification_id}/move")
    Call<Sms> moveToStandby(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.TO) RequestBody to
    );

    @Multipart
    @PUT("notifications/update_all_notify_by_phone")
    Call<Sms> updateAllNotifyByPhone(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.TOGGLE_TO) Boolean toggleTo,
            @Part(ApiConstants.FILTER) RequestBody filter
    );

    /**
     * Turns SMS on or off for one contact of a notification.
     */
    @PUT("notifications/{notification_id}/update_notify_by_phone")
    Call<Sms> updateNotifyByPhone(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Query(ApiConstants.USER_ID) Long userId,
            @Query(ApiConstants.TOGGLE_TO) Boolean toggleTo
    );

    /**
     * Turns SMS on or off for every contact of a notification.
     */
    @PUT("notifications/{notification_id}/update_notify_by_phone")
    Call<Sms> updateStandbyNotifyByPhone(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Query(ApiConstants.TOGGLE_TO) Boolean toggleTo
    );

    @PUT("notifications/{notification_id}/resend")
    Call<Sms> resendSingleNotification(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId
    );

    @PUT("notifications/{notification_id}/send")
    Call<Void> sendSingleNotification(
            @Path(ApiConstants.NOTIFICATION_ID) Long notificationId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId
    );

    /**
     * params may hold send_reminders, hours_interval and end_date; the event id goes as a part,
     * so that the multipart body is never empty.
     */
    @Multipart
    @POST("notifications/send_all")
    Call<Void> sendAll(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Part(ApiConstants.EVENT_ID) Long eventId,
            @PartMap Map<String, RequestBody> params
    );

    /**
     * notify_at is in epoch seconds; params as for sendAll.
     */
    @Multipart
    @POST("notifications/send_all_later")
    Call<Void> sendAllLater(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.EVENT_ID) Long eventId,
            @Part(ApiConstants.NOTIFY_AT) RequestBody notifyAt,
            @PartMap Map<String, RequestBody> params
    );

}
