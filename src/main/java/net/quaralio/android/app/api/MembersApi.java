/*
 * Retrofit declarations for members: listing, creating, reading, updating and deleting them,
 * uploading an avatar, and adding or editing a member's additional contacts. Every call carries
 * the club and team ids as query parameters. Single-member calls fill {member_id} through
 * ApiConstants.MEMBER_ID, which Retrofit requires to match the URL placeholder.
 */
package net.quaralio.android.app.api;

import okhttp3.MultipartBody;

import java.util.ArrayList;

import net.quaralio.android.app.models.AdditionalContact;
import net.quaralio.android.app.models.Member;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MembersApi {

    /**
     * A null team id lists the members of the whole club.
     */
    @GET("members")
    Call<ArrayList<Member>> get(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Retrofit leaves a null teamId out of the query, so the member is created at club level for
     * that request.
     */
    @POST("members")
    Call<Member> create(
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body Member.Wrapper member
    );

    /**
     * Sends the whole wrapped member as the body; photo changes go through updatePhoto instead.
     */
    @PUT("members/{member_id}")
    Call<Member> update(
            @Path(ApiConstants.MEMBER_ID) Long memberId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body Member.Wrapper member
    );

    /**
     * Same path as update, as multipart so the avatar file can go along.
     */
    @Multipart
    @PUT("members/{member_id}")
    Call<Member> updatePhoto(
            @Path(ApiConstants.MEMBER_ID) Long memberId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Part MultipartBody.Part avatar
    );

    /**
     * Adds a contact under one member; the contact id comes back in the returned
     * AdditionalContact.
     */
    @POST("members/{member_id}/additional_contacts")
    Call<AdditionalContact> createAdditionalContact(
            @Path(ApiConstants.MEMBER_ID) Long memberId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body AdditionalContact.Wrapper contact
    );

    /**
     * Two path ids: the member's and the contact's, through ApiConstants.ID, which has to match
     * {id}.
     */
    @PUT("members/{member_id}/additional_contacts/{id}")
    Call<AdditionalContact> updateAdditionalContact(
            @Path(ApiConstants.MEMBER_ID) Long memberId,
            @Path(ApiConstants.ID) Long contactId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId,
            @Body AdditionalContact.Wrapper contact
    );

    @GET("members/{member_id}")
    Call<Member> getMember(
            @Path(ApiConstants.MEMBER_ID) Long memberId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

    /**
     * Call<Void> expects no body back; success is read from the response status alone.
     */
    @DELETE("members/{member_id}")
    Call<Void> delete(
            @Path(ApiConstants.MEMBER_ID) Long memberId,
            @Query(ApiConstants.CLUB_ID) Long clubId,
            @Query(ApiConstants.TEAM_ID) Long teamId
    );

}
