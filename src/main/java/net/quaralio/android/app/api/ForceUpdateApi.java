/*
 * Sends the app version as major, minor and maintenance query numbers to force_update and returns
 * an AppVersionModel.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.AppVersionModel;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ForceUpdateApi {

    @GET("force_update")
    Call<AppVersionModel> get(
            @Query(ApiConstants.MAJOR)Integer major,
            @Query(ApiConstants.MINOR)Integer minor,
            @Query(ApiConstants.MAINTENANCE)Integer maintenance
    );
}
