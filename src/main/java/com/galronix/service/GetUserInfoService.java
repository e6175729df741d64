/*
 * Fetches the current user's profile with the given token and Accept header.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GetUserInfoService {

    @GET("/api/v1/profile")
    Call<String> GetUserInfo(@Header("Authorization") String token, @Header("Accept") String Accept);


}
