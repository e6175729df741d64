/*
 * Declares the Retrofit HTTP calls for the shop API. Each method returns an unexecuted Call that
 * delivers the response body as a String, so callers must execute or enqueue it and parse the text
 * themselves. Every call takes the Authorization value and an Accept value per request. Methods
 * with a bare verb annotation take their full or relative target through @Url, where the others
 * use a fixed path.
 */
package com.galronix.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ShopService {
    /**
     * The leading slash resolves this path against the host root of the base URL, dropping any
     * path the base URL carries.
     */
    @POST("/api/v1/shops")
    Call<String> OpenShop(@Header("Authorization") String header, @Header("Accept") String from, @Body RequestBody body);

    /**
     * Overloaded with the fixed-path method below: this form sends a PATCH to a caller-built
     * address, the other a POST to the profile settings path, both with the same raw body.
     */
    @PATCH
    Call<String> ShopSetting(@Url String url, @Header("Authorization") String header, @Header("Accept") String from, @Body RequestBody body);

    @POST("/api/v1/profile/settings")
    Call<String> ShopSetting(@Header("Authorization") String header, @Header("Accept") String from, @Body RequestBody body);

    @PATCH
    Call<String> CloseShop(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @DELETE
    Call<String> DeleteShop(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> GetShopStock(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @PATCH
    Call<String> ChangeShop(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET("/api/v1/shops")
    Call<String> GetShopList(@Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> GetMoneyNo(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> GetOrders(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    /**
     * Sent form-encoded; the parameter named key fills the reason field, and count goes as text in
     * the count field.
     */
    @FormUrlEncoded
    @POST
    Call<String> RefundOrder(@Url String url, @Header("Authorization") String header, @Header("Accept") String from,@Field("reason") String key,@Field("count") String count);

    @GET
    Call<String> GetUsers(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> RemoveShopUser(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @FormUrlEncoded
    @PATCH
    Call<String> SetUserRole(@Url String url, @Header("Authorization") String header, @Header("Accept") String from,@Field("role") String role);

    @DELETE
    Call<String> DismissUser(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> AddBrand(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);

    @GET
    Call<String> Entry(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);
}
