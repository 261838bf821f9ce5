/*
 * Retrofit endpoints for team events: fetching one event or a paged list, create, update, delete
 * and cancel, plus player-of-the-game voting. Event calls are scoped by club and team ids as query
 * parameters. Calls that take Authorization and Logged-Member-Id arguments set those headers per
 * request from the values passed in.
 */
package net.quaralio.android.app.api;

import okhttp3.RequestBody;

import java.util.ArrayList;

import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.EventCancellation;
import net.quaralio.android.app.models.player_of_game.PlayerGameData;
import net.quaralio.android.app.models.player_of_game.PollChoieId;
import net.quaralio.android.app.models.player_of_game.PollModel;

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

public interface EventsApi {

    @GET("events/{event_id}")
    Call<Event> get(
            @Path(ApiConstants.EVENT_ID)Long eventId,
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId
    );


    /**
     * Same request as the method above but with explicit auth headers. The overload compiles
     * because the parameter lists differ.
     */
    @GET("events/{event_id}")
    Call<Event> get(
            @Header("Authorization") String token,
            @Header("Logged-Member-Id") Long memberId,
            @Path(ApiConstants.EVENT_ID)Long eventId,
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId
    );

    /**
     * view takes a string such as the EVENT_VIEW values in ApiConstants. page is boxed, so a null
     * drops the parameter from the URL.
     */
    @GET("events")
    Call<ArrayList<Event>> getEvents(
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId,
            @Query(ApiConstants.VIEW) String view,
            @Query(ApiConstants.PAGE) Integer page
    );

    /**
     * Same listing with an extra type query parameter that narrows events by type.
     */
    @GET("events")
    Call<ArrayList<Event>> getEventsByType(
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId,
            @Query(ApiConstants.VIEW) String view,
            @Query(ApiConstants.PAGE) Integer page,
            @Query(ApiConstants.TYPE) String eventType
    );

    @GET("events/{event_id}/votes")
    Call<PlayerGameData> getMemberParticipatedList(
            @Header("Authorization") String token,
            @Header("Logged-Member-Id") Long memberId,
            @Path(ApiConstants.EVENT_ID)Long eventId,
            @Query(ApiConstants.TEAM_ID)Long teamId
    );

    /**
     * Posts the chosen poll choice in a wrapper body; the club, team and event ids go in the
     * query, not the path.
     */
    @POST("votes/create")
    Call<PollModel> voteToMember(
            @Header("Authorization") String token,
            @Header("Logged-Member-Id") Long memberId,
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId,
            @Query(ApiConstants.EVENT_ID)Long eventId,
            @Body PollChoieId.Wrapper wrapper
    );

    /**
     * groupId is an Integer, unlike the Long ids, and a null groupId leaves out group_id.
     */
    @POST("events")
    Call<Event> create(
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId,
            @Query(ApiConstants.GROUP_ID) Integer groupId,
            @Body Event.Wrapper wrapper
    );

    @PUT("events/{event_id}")
    Call<Event> update(
            @Path(ApiConstants.EVENT_ID)Long eventId,
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId,
            @Query(ApiConstants.GROUP_ID) Integer groupId,
            @Body Event.Wrapper wrapper
    );

    @DELETE("events/{event_id}")
    Call<Void> delete(
            @Path(ApiConstants.EVENT_ID)Long eventId,
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId
    );

    /**
     * Cancel is multipart: the reason travels as the event[cancellation_reason] part, and the
     * response is the cancellation record.
     */
    @Multipart
    @PUT("events/{event_id}/cancel")
    Call<EventCancellation> cancel(
            @Path(ApiConstants.EVENT_ID)Long eventId,
            @Query(ApiConstants.CLUB_ID)Long clubId,
            @Query(ApiConstants.TEAM_ID)Long teamId,
            @Part(ApiConstants.EVENT_CANCELATION_REASON) RequestBody cancellation
    );

}
