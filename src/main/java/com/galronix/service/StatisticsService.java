/*
 * Declares one Retrofit GET against a caller-supplied URL, sending Authorization and Accept
 * headers and returning the body text.
 */
package com.galronix.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface StatisticsService {
    @GET
    Call<String> GetStatistics(@Url String url, @Header("Authorization") String header, @Header("Accept") String from);
}
