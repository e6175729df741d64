/*
 * Retrofit declarations for paying for an order and changing an order.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrdersService {
    //支付订单
    @POST("/api/v1/orders")
    @FormUrlEncoded
    Call<String> PayOrders(@Header("Authorization") String token,
                           @Header("Accept") String Accept,
                           @Field("authcode") String authcode,
                           @Field("payment") String payment);

    //更改订单
    @POST()
    @FormUrlEncoded
    Call<String> OrdersChange(@Url String url,
                           @Header("Authorization") String token,
                           @Header("Accept") String Accept,
                              @Field("count") String count,
                           @Field("new_project_shopid") String new_project_shopid,
                              @Field("new_project_id") String new_project_id,
                              @Field("new_project_count") String new_project_count,
                           @Field("new_project_discount") String new_project_discount,
                              @Field("reason") String reason);



}
