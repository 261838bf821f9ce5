/*
 * Retrofit endpoints for clubs: two reads of one club (info and full), the list of its teams, and
 * create and update calls that send a wrapped Club as the body. updateAboutUs is a second update
 * on the same path that sends the profile fields and crest as multipart parts named by the CLUB_*
 * keys.
 */
package net.quaralio.android.app.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.ArrayList;

import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.club.Club;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ClubsApi {

    String CLUB_NAME = "club[name]";
    String CLUB_SPORT = "club[sport]";
    String CLUB_PRIMARY_COLOR = "club[primary_color]";
    String CLUB_SECONDARY_COLOR = "club[secondary_color]";
    String CLUB_DESCRIPTION = "club[description]";
    String CLUB_CREST = "club[crest]";

    @GET("clubs/{club_id}/info")
    Call<Club> getClubInfo(@Path("club_id") Long clubId);

    @GET("clubs/{club_id}")
    Call<Club> getClubById(@Path("club_id") Long clubId);

    /**
     * The {club_id} placeholder matches ApiConstants.CLUB_ID, the same name the two literal
     * "club_id" paths above use.
     */
    @GET("clubs/{club_id}/teams")
    Call<ArrayList<Team>> getTeamsInClub(@Path(ApiConstants.CLUB_ID) Long clubId);

    @POST("clubs")
    Call<Club> create(@Body Club.Wrapper club);

    @PUT("clubs/{club_id}")
    Call<Club> update(@Path(ApiConstants.CLUB_ID) Long clubId, @Body Club.Wrapper club);

    /**
     * Retrofit leaves a null crest part out of the request.
     */
    @Multipart
    @PUT("clubs/{club_id}")
    Call<Club> updateAboutUs(@Path(ApiConstants.CLUB_ID) Long clubId,
                           @Part(CLUB_NAME) RequestBody name,
                           @Part(CLUB_SPORT) RequestBody sport,
                           @Part(CLUB_PRIMARY_COLOR) RequestBody primaryColor,
                           @Part(CLUB_SECONDARY_COLOR) RequestBody secondaryColor,
                           @Part(CLUB_DESCRIPTION) RequestBody description,
                           @Part MultipartBody.Part crest
    );
}
