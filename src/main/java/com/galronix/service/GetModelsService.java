/*
 * Retrofit declarations for models, commodities, orders and projects. Most methods are GETs whose
 * full URL the caller builds and passes through @Url, with the token and Accept header as
 * parameters. One PATCH sends a caller-built body, and /api/v1/projects is read with GET and
 * written with POST.
 */
package com.galronix.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GetModelsService {
    /**
     * This and the next four GETs have the same signature and differ only in the name and the URL
     * the caller passes.
     */
    @GET
    Call<String> GetModels(@Url String url,
                              @Header("Authorization") String token,
                              @Header("Accept") String Accept);
    @GET
    Call<String> GetCommoditys(@Url String url,
                           @Header("Authorization") String token,
                           @Header("Accept") String Accept);
    @GET
    Call<String> GetOrders(@Url String url,
                               @Header("Authorization") String token,
                               @Header("Accept") String Accept);

    /**
     * Despite its name, this is a plain GET, so the server acts on whatever the URL says.
     */
    @GET
    Call<String> Complete(@Url String url,
                           @Header("Authorization") String token,
                           @Header("Accept") String Accept);
    @GET
    Call<String> GetCommodity(@Url String url,
                          @Header("Authorization") String token,
                          @Header("Accept") String Accept);
    /**
     * Sends a caller-built RequestBody as a PATCH to a dynamic URL.
     */
    @PATCH
    Call<String> Modify(@Url String url,
                              @Header("Authorization") String token,
                              @Header("Accept") String Accept,
                      @Body RequestBody body);

    /**
     * Posts a caller-built body to the fixed projects path.
     */
    @POST("/api/v1/projects")
    Call<String> Inbound(@Header("Authorization") String token,
                              @Header("Accept") String Accept,
                            @Body RequestBody body);

    /**
     * Fetches the projects path with no query parameters.
     */
    @GET("/api/v1/projects")
    Call<String> GetAllCommoditys(@Header("Authorization") String token,
                              @Header("Accept") String Accept);

}
