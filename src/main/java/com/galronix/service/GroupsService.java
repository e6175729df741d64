/*
 * Retrofit declarations for listing, deleting and binding groups. Every call targets a URL the
 * caller builds through @Url and sends the token and Accept header per call.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Listing and deleting use the same parameter shape, so whether one group or all groups are
 * addressed depends only on the URL passed.
 */
public interface GroupsService {

      @GET
       Call<String> GetGroups(@Url String url,
                             @Header("Authorization") String token,
                             @Header("Accept") String Accept);
      @DELETE
       Call<String> DeleteGroups(@Url String url,
                               @Header("Authorization") String token,
                                @Header("Accept") String Accept);

    /**
     * Same shape as GetGroups, for a separate URL.
     */
    @GET
    Call<String> GetUnBindGroups(@Url String url,
                                @Header("Authorization") String token,
                                 @Header("Accept") String Accept);
    /**
     * Form-posts the main_sn and sub_sn values to the given URL.
     */
    @POST
    @FormUrlEncoded
    Call<String> GroupBindSN(@Url String url,
                                 @Header("Authorization") String token,
                                 @Header("Accept") String Accept,
                             @Field("main_sn") String main_sn,
                             @Field("sub_sn") String sub_sn);



}
