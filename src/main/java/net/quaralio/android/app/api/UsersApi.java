/*
 * Retrofit declarations for a user by id: reading and updating the profile, deleting the account,
 * and listing the user's team memberships, club memberships and clubs. registerUser is the one
 * call without a user id, since it creates the user.
 */
package net.quaralio.android.app.api;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UsersApi {

    @GET("users/{user_id}")
    Call<User> get(@Path(ApiConstants.USER_ID) Long userId);

    /**
     * Answers with an ArrayList, while club memberships and clubs come back as plain List.
     */
    @GET("users/{user_id}/team_memberships")
    Call<ArrayList<TeamMembership>> getTeamMemberships(@Path(ApiConstants.USER_ID) Long userId);

    @GET("users/{user_id}/club_memberships")
    Call<List<ClubMembership>> getClubMemberships(@Path(ApiConstants.USER_ID) Long userId);

    /**
     * Each club carries the current user's memberships in it.
     */
    @GET("users/{user_id}/clubs")
    Call<List<Club>> getClubs(@Path(ApiConstants.USER_ID) Long userId);

    /**
     * Posts the wrapped new user; the created user comes back in the reply.
     */
    @POST("users")
    Call<User> registerUser(@Body User.Wrapper user);

    @PUT("users/{user_id}")
    Call<User> updateUser(@Path(ApiConstants.USER_ID) Long userId, @Body User.Wrapper user);

    /**
     * Call<Void> carries no body back; the status alone tells whether the account went.
     */
    @DELETE("users/{user_id}")
    Call<Void> deleteUser(@Path(ApiConstants.USER_ID) Long userId);

}
