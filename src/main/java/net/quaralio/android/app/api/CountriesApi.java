/*
 * Retrofit endpoints for the country list and for the user form options of a chosen country and
 * locale.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.Countries;
import net.quaralio.android.app.models.UserFormOptions;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CountriesApi {
    @GET("countries")
    Call<Countries> getCountries();

    @GET("countries/options")
    Call<UserFormOptions> getUserFormOptions(
            @Query(ApiConstants.COUNTRY) String countryCode,
            @Query(ApiConstants.COUNTRY_LOCALE) String countryLocale);


    /**
     * This overload adds the state or province. Both methods hit countries/options and differ only
     * in this extra query parameter.
     */
    @GET("countries/options")
    Call<UserFormOptions> getUserFormOptions(
            @Query(ApiConstants.COUNTRY) String countryCode,
            @Query(ApiConstants.COUNTRY_LOCALE) String countryLocale,
            @Query(ApiConstants.STATE_PROVINCE) String stateProvince);
}
