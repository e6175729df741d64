/*
 * Fetches the message list for the given token, with the response body returned as a String.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MessageService {
    //获取消息
    @GET("/api/v1/messages")
    Call<String> GetMessages(@Header("Authorization") String token,
                             @Header("Accept") String Accept);


}
