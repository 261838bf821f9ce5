package net.quaralio.android.app.api;

import net.quaralio.android.app.models.PushToken;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MobileDevicesApi {

    /**
     * Registers this device's push token for the logged-in user.
     */
    @POST("mobile_devices")
    Call<Void> post(@Body PushToken.Wrapper pushToken);

}
