/*
 * Declares Retrofit calls for signing in with a third-party account, binding WeChat and Alipay to
 * the profile, a GET against a caller-built URL, and a form post carrying an account type and an
 * amount. The sign-in post sends no headers, unlike the other calls, which each take Authorization
 * and Accept per call.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ThirdLoginService {
    @FormUrlEncoded
    @POST("/api/auth/social")
    Call<String> ThirdLogin(@Field("service") String service, @Field("appid") String appid, @Field("appsecret") String appsecret, @Field("unionid") String unionid, @Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("/api/v1/profile/bind/wechat")
    Call<String> BindWechat(@Header("Authorization") String header, @Header("Accept") String from,@Field("access_token") String access_token,@Field("unionid") String unionid);

    /**
     * The parameter named key fills the auth_code form field.
     */
    @FormUrlEncoded
    @POST("/api/v1/profile/bind/ali")
    Call<String> BindAlipay(@Header("Authorization") String header, @Header("Accept") String from,@Field("auth_code") String key,@Field("unionid") String unionid);

    @GET
    Call<String> CheckWechat(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @FormUrlEncoded
    @POST("/api/v1/cashes")
    Call<String> Tixian(@Header("Authorization") String header, @Header("Accept") String from,@Field("account_type") String account_type,@Field("amount") String amount);
}
