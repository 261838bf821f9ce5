/*
 * Retrofit declarations for reading, deleting, creating and updating teams, plus the options for
 * the new-team form. Calls on one team put its id in the {team_id} path and pass the club id as a
 * query parameter.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.NewTeamFormData;
import net.quaralio.android.app.models.Team;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TeamsApi {

    @GET("teams/{team_id}")
    Call<Team> get(
            @Path(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    @DELETE("teams/{team_id}")
    Call<Void> delete(
            @Path(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.CLUB_ID) Long clubId
    );

    /**
     * The options of the team form (sports, age profiles, states, time zones). A null country
     * leaves the server to use the user's own.
     */
    @GET("teams/new")
    Call<NewTeamFormData> getNewTeamFormData(@Query(ApiConstants.COUNTRY) String country);

    /**
     * Only the club id is given, in the query; the server assigns the team id, which comes back in
     * the returned Team.
     */
    @POST("teams")
    Call<Team> create(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Body Team.Wrapper team
    );

    /**
     * The id sits in the path while the changes travel wrapped in Team.Wrapper as the body.
     */
    @PUT("teams/{team_id}")
    Call<Team> update(
            @Path(ApiConstants.TEAM_ID) Long teamId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Body Team.Wrapper team
    );

}
