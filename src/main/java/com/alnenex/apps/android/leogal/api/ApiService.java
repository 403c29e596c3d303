/*
 * Declares the Retrofit endpoints that ApiClient calls; each method is one HTTP request whose path
 * segments come from its @Path arguments. All return the body as a String except downloadMedia,
 * which keeps the full Response.
 */
package com.alnenex.apps.android.leogal.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.Response;

public interface ApiService {
    @GET("sites/code/{query}")
    Observable<String> getSiteByCode(@Path("query") String code);

    /**
     * The leading slash makes this path resolve from the host root and ignore any path in the base
     * URL, unlike the relative paths declared here.
     */
    @POST("/mobileLogin")
    Observable<String> login(@Body RequestBody body);

    @Streaming
    @GET("media/{directory}/{filename}")
    Observable<Response<ResponseBody>> downloadMedia(@Path("directory") String directory, @Path("filename") String filename);

    @GET("siteAggregate/{tourId}")
    Observable<String> getSiteAggregate(@Path("tourId") String tourId);

    @GET("siteAggregate/code/{code}")
    Observable<String> getSiteAggregateByCode(@Path("code") String code);
}
