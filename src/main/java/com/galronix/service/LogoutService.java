/*
 * Retrofit declarations for logout and password reset, both on fixed paths.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Reset sends code, mobile and password as form fields along with the token.
 */
public interface LogoutService {

    /**
     * Posts with only an Authorization header and no body.
     */
    @POST("/api/logout")
    Call<String> Logout(@Header("Authorization") String token);
    //重置密码

    @POST("/api/password/reset")
    @FormUrlEncoded
    Call<String> ResetPassword(@Header("Authorization") String token,
                               @Header("Accept") String Accept,
                         @Field("code") String code,
                        @Field("mobile") String mobile,
                    @Field("password") String password);
}
