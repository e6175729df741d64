/*
 * Retrofit declarations for pushing messages, sending and verifying codes, reading the latest app
 * version and fetching configs. The code endpoints send no Authorization header, so they can be
 * called before login. The other calls need a token.
 */
package com.galronix.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommonService {

    /**
     * Posts a caller-built RequestBody as is, with no form encoding; the body supplies its own
     * content type. Here Accept comes before Authorization in the parameter order.
     */
    @POST("/api/v1/messages/push")
    Call<String> Push(@Header("Accept") String Accept,
                      @Header("Authorization") String token,
                      @Body RequestBody body);

    //验证验证码
    @POST("/api/v1/codes/verify")
    @FormUrlEncoded
    Call<String> verifyCode(@Header("Accept") String Accept,
                            @Field("type") String type,
                            @Field("mobile") String mobile,
                            @Field("code") String code);

    /**
     * Form-posts type, mobile and signtype, with only an Accept header.
     */
    @POST("/api/v1/codes/send")
    @FormUrlEncoded
    Call<String> GetCode(@Header("Accept") String Accept,
                         @Field("type") String type,
                         @Field("mobile") String mobile,
                         @Field("signtype") String signtype);

    /**
     * Has no leading slash, so Retrofit appends the path to the base URL's path instead of
     * starting at the host root.
     */
    @GET("api/v1/versions/app/lastest")
    Call<String> GetAPPVersion(        @Header("Accept") String Accept,
                                       @Header("Authorization") String token);

    /**
     * The config URL, including any keys or query, is passed whole by the caller.
     */
    @GET
    Call<String> GetConfigs(@Url String url,
                            @Header("Accept") String Accept,
                            @Header("Authorization") String token);

}
