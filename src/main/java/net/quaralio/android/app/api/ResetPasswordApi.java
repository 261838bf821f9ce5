package net.quaralio.android.app.api;

import net.quaralio.android.app.models.ResetPassword;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ResetPasswordApi {

    /**
     * The answer carries the message to show to the user.
     */
    @POST("reset_password")
    Call<ResetPassword> resetPassword(@Body ResetPassword resetPassword);

}
