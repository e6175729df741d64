/*
 * Exchanges a refresh token for new credentials.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The call is form-encoded and sends no Authorization header, so it works without a valid access
 * token.
 */
public interface RefreshTokenService {
    /**
     * Posts appid, appsecret and refresh_token as form fields to a fixed path.
     */
    @POST("/api/token/refresh")
    @FormUrlEncoded
    Call<String> RefreshToken(@Header("Accept") String Accept,
                              @Field("appid") String appid,
                            @Field("appsecret") String appsecret,
                            @Field("refresh_token") String refresh_token);


}
