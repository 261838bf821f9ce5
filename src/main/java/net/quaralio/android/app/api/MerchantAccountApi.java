/*
 * Two calls on one merchant_account resource: PUT sends a string map as the body and DELETE
 * removes it. Both return the raw ResponseBody unparsed.
 */
package net.quaralio.android.app.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;

/**
 * The merchant account of the logged-in user.
 */
public interface MerchantAccountApi {

    @PUT("merchant_account")
    Call<ResponseBody> put(@Body Map<String, String> params);

    @DELETE("merchant_account")
    Call<ResponseBody> delete();

}
