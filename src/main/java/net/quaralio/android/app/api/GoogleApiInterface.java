/*
 * Retrofit endpoints on the Google Maps web services: Places autocomplete, optionally biased by a
 * location and radius, and a geocode lookup by place id. The API key is passed as the key query
 * parameter on each call.
 */
package net.quaralio.android.app.api;

import net.quaralio.android.app.models.googleApi.Geocode;
import net.quaralio.android.app.models.googleApi.PlaceSearch;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleApiInterface {
    @GET("maps/api/place/autocomplete/json")
    Call<PlaceSearch> searchPlaceAutocomplete(@Query("types") String types,
                                                 @Query("input") String input,
                                                 @Query("key") String key);

    /**
     * location is a "lat,lng" string and radius is in meters, as the Places autocomplete service
     * expects them.
     */
    @GET("maps/api/place/autocomplete/json")
    Call<PlaceSearch> searchPlaceAutocompleteWithLocation(@Query("types") String types,
                                                             @Query("input") String input,
                                                             @Query("key") String key,
                                                             @Query("location") String latLong,
                                                             @Query("radius") String radius);

    @GET("maps/api/geocode/json")
    Call<Geocode> searchByPlaceId(@Query("place_id") String placeId,
                                                 @Query("key") String key);


}
