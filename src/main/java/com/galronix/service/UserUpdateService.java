/*
 * Declares Retrofit calls that edit the signed-in user's profile and upload related data. Four
 * methods PATCH the same profile update path, each sending a single form field (nickname, avatar,
 * wechat_code or alipay_code), so one call changes one field. The other calls upload a photo as
 * multipart, GET from caller-built URLs, post a long form of contact, image-id, bank and account
 * fields, and post a new mobile number with its validation code.
 */
package com.galronix.service;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UserUpdateService {
    @FormUrlEncoded
    @PATCH("/api/v1/profile/update")
    Call<String> updatenickname(@Header("Authorization") String header, @Header("Accept") String from,@Field("nickname") String email);

    @FormUrlEncoded
    @PATCH("/api/v1/profile/update")
    Call<String> updateavatar(@Header("Authorization") String header, @Header("Accept") String from,@Field("avatar") String avatar);

    @FormUrlEncoded
    @PATCH("/api/v1/profile/update")
    Call<String> updateWePayCode(@Header("Authorization") String header, @Header("Accept") String from,@Field("wechat_code") String avatar);

    @FormUrlEncoded
    @PATCH("/api/v1/profile/update")
    Call<String> updateAliPayCode(@Header("Authorization") String header, @Header("Accept") String from,@Field("alipay_code") String avatar);

    @Multipart
    @POST
    Call<String> uploadMemberIcon(@Url String url, @Header("Authorization") String header, @Header("Accept") String from, @Part MultipartBody.Part photo);

    @GET
    Call<String> CommonGet(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> GetExtends(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    /**
     * Retrofit leaves out any field whose argument is null, so callers may pass null for details
     * they lack; an empty string is still sent as an empty field.
     */
    @FormUrlEncoded
    @POST
    Call<String> UploadExtends(@Url String url, @Header("Authorization") String header, @Header("Accept") String from,
                               @Field("linker_name") String linker_name,
                               @Field("linker_mobile") String linker_mobile,
                               @Field("linker_email") String linker_email,

                               @Field("img_license_id") String img_license_id,
                               @Field("img_special_id") String img_special_id,
                               @Field("img_legalA_id") String img_legalA_id,
                               @Field("img_legalB_id") String img_legalB_id,
                               @Field("img_shop_id") String img_shop_id,
                               @Field("img_sign_id") String img_sign_id,
                               @Field("img_other_id") String img_other_id,

                               @Field("bank_type") String bank_type,
                               @Field("bank_province") String bank_province,
                               @Field("bank_city") String bank_city,

                               @Field("bank_name") String bank_name,
                               @Field("bank_username") String bank_username,
                               @Field("bank_account") String bank_account,
                               @Field("ali_account") String ali_account,
                               @Field("description") String description);

    @FormUrlEncoded
    @POST("/api/v1/profile/mobile/change")
    Call<String> updatePhone(@Header("Authorization") String header, @Header("Accept") String from,@Field("mobile") String mobile,@Field("validcode") String validcode);
}
