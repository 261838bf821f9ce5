/*
 * Posts a vote body of any type to events/votes/create and returns a User.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.User;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MemberVoteApi {

    @POST("events/votes/create")
    Call<User> memberVotePost(@Body Object body);
}
