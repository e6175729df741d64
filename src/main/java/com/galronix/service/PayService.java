/*
 * Retrofit declarations for creating, querying, closing, paying for, changing and refunding
 * orders. Only creation uses a fixed path. Each later step takes a URL the caller builds, through
 * @Url, together with the token and Accept header. Creation posts a caller-built body, while
 * refund and scan payment send form fields.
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
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit binds parameters by annotation, not position, so Pay may list its fields before the
 * headers.
 */
public interface PayService {
    /**
     * Posts a raw RequestBody to the path that OrdersService.PayOrders form-posts to.
     */
    @POST("/api/v1/orders")
    Call<String> Orders(@Header("Authorization") String token,
                         @Header("Accept") String Accept,
                      @Body RequestBody body);
    //获取订单状态
    @GET()
    Call<String> OrderState(@Url String url,
                         @Header("Authorization") String token,
                         @Header("Accept") String Accept);

    //关闭订单
    @DELETE()
    Call<String> OrderClose(@Url String url,
                    @Header("Authorization") String token,
                    @Header("Accept") String Accept);

    /**
     * Posts with no body at all, so the URL alone carries the order.
     */
    @POST()
    Call<String> CashPay(@Url String url,
                             @Header("Authorization") String token,
                             @Header("Accept") String Accept);


    /**
     * Despite its name, this is a GET on the given URL.
     */
    @GET()
    Call<String> OrderChange(@Url String url,
                        @Header("Authorization") String token,
                        @Header("Accept") String Accept);
    //退货
    @POST()
    @FormUrlEncoded
    Call<String> RefundOrder(@Url String url,
                            @Header("Authorization") String token,
                            @Header("Accept") String Accept,
                            @Field("reason") String reason,
                             @Field("count") String count);
    //扫码支付
    @POST()
    @FormUrlEncoded
    Call<String> Pay(@Url String url,
                             @Field("authcode") String authcode,
                             @Field("type") String type,
                             @Header("Authorization") String token,
                             @Header("Accept") String Accept);



}
