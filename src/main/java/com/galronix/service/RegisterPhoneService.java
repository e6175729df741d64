/*
 * Retrofit declarations for phone registration and binding a mobile number to the logged-in
 * profile.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Registration sends app credentials plus grant_type, identity_type, identifier and credential,
 * with no token. BindPhone sends the parameter named appid as the mobile field and appsecret as
 * the password field.
 */
public interface RegisterPhoneService {
    /**
     * Six form fields are posted to the fixed registration path.
     */
    @POST("/api/reg")
    @FormUrlEncoded
    Call<String> RegisterPhone(@Field("appid") String appid,
                               @Field("appsecret") String appsecret,
                               @Field("grant_type") String grant_type,
                               @Field("identity_type") String identity_type,
                               @Field("identifier") String identifier,
                               @Field("credential") String credential);
    //绑定手机
    @POST("/api/v1/profile/bind/mobile")
    @FormUrlEncoded
    Call<String> BindPhone(@Header("Authorization") String token,
                           @Header("Accept") String Accept,
                           @Field("mobile") String appid,
                               @Field("password") String appsecret);


}
