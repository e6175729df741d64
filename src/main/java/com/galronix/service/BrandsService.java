/*
 * Retrofit declarations for brands, field values and suppliers. Every call takes the token and
 * Accept header as parameters and returns the body as a String. Adding a brand or a supplier uses
 * a fixed path with form fields. The get and delete calls, and adding a field value, take the
 * whole target URL through @Url. The caller therefore builds any ids or query strings into that
 * URL before calling.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BrandsService {
     //添加品牌
     @POST("/api/v1/brands")
     @FormUrlEncoded
     Call<String> AddBrands(@Header("Authorization") String token,
                          @Header("Accept") String Accept,
                          @Field("title") String title,
                          @Field("name") String name,
                          @Field("owner_id") String owner_id,
                          @Field("shop_id") String shop_id);
     //获取字段值
     @GET
     Call<String> GetFeldsVialues(@Url String url,
                                  @Header("Authorization") String token,
                                  @Header("Accept") String Accept);
     //添加字段值
     @POST
     @FormUrlEncoded
     Call<String> AddFeldsVialue(@Url String url,
                          @Header("Authorization") String token,
                          @Header("Accept") String Accept,
                           @Field("field_id") String field_id,
                           @Field("value") String value );
     //删除字段值
     @DELETE
     Call<String> DeleteFeldsVialue(@Url String url,
                                    @Header("Authorization") String token,
                                    @Header("Accept") String Accept);

     //获取品牌
     @GET
     Call<String> GetBrands(@Url String url,
                                  @Header("Authorization") String token,
                                  @Header("Accept") String Accept);
     //删除品牌
     @DELETE
     Call<String> DeleteBrands(@Url String url,
                             @Header("Authorization") String token,
                               @Header("Accept") String Accept);

     //添加供应商
     @POST("/api/v1/suppliers")
     @FormUrlEncoded
     Call<String> AddSupplierss(@Header("Authorization") String token,
                           @Header("Accept") String Accept,
                           @Field("nickname") String nickname,

                           @Field("owner_id") String owner_id,
                           @Field("shop_id") String shop_id);

}
