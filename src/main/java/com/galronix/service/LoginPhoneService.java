/*
 * Retrofit declarations for the two login forms; neither sends an Authorization or Accept header.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Password login posts identifier and credential. SMS login reuses those parameter names but sends
 * them as the mobile and code fields.
 */
public interface LoginPhoneService {
    //手机登陆
    @POST("/api/login")
    @FormUrlEncoded
    Call<String> LoginPhone(@Field("appid") String appid,
                            @Field("appsecret") String appsecret,
                            @Field("identifier") String identifier,
                            @Field("credential") String credential);
    //手机验证码登陆
    @POST("/api/sms/login")
    @FormUrlEncoded
    Call<String> SmsLoginPhone(@Field("appid") String appid,
                               @Field("appsecret") String appsecret,
                            @Field("mobile") String identifier,
                            @Field("code") String credential);
}
