/*
 * Retrofit declarations for uploading a picture, updating the profile avatar and adding an
 * account; each call returns its raw response body as a String.
 */
package com.galronix.service;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountsService {


    /**
     * Sends a multipart POST with one file part; the caller builds the part, including its form
     * name and media type.
     */
    @Multipart
    @POST("/api/v1/pictures/upload")
    Call<String> uploadMemberIcon(@Header("Authorization") String token,
                                  @Header("Accept") String Accept,
                                  @Part MultipartBody.Part file);

    /**
     * Sends a PATCH with a single form-encoded avatar field; the Authorization and Accept headers
     * are supplied per call rather than added globally.
     */
    @PATCH("/api/v1/profile/update")
    @FormUrlEncoded
    Call<String> updateavatar(@Header("Authorization") String token,
                              @Header("Accept") String Accept,
                              @Field("avatar") String avatar);

    /**
     * Posts six form fields; Retrofit leaves out any field whose value is null instead of sending
     * an empty value.
     */
    @POST("/api/v1/accounts")
    @FormUrlEncoded
    Call<String> AddAccounts(@Header("Authorization") String token,
                             @Header("Accept") String Accept,
                             @Field("type") String type,
                             @Field("account_no") String account_no,
                             @Field("user_id") String user_id,
                             @Field("title") String title,
                             @Field("name") String name,
                             @Field("bank_code") String bank_code);









}
