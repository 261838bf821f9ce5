/*
 * Posts the Login object as the request body to auth/login and expects a User back.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.Login;
import net.quaralio.android.app.models.User;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("auth/login")
    Call<User> post(@Body Login login);

}
