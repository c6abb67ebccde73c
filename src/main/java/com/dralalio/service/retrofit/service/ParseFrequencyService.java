/*
 * Declares Retrofit endpoints for Frequency records and for creating KeyWord records. The
 * Observable variant takes a query map and a Cache-Control header chosen by the caller. The Call
 * variant is meant for worker threads and takes the where filter, limit, skip and order as
 * separate query parameters, which suits paging.
 */
package com.dralalio.service.retrofit.service;

import android.support.annotation.WorkerThread;

import com.dralalio.model.FrequencyDto;
import com.dralalio.model.ParseCreateDto;
import com.dralalio.model.ParseFrequencyDto;
import com.dralalio.model.ParseKeyWord;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ParseFrequencyService {

    @GET("Frequency")
    Observable<FrequencyDto> listParseFrequency(@QueryMap Map<String,Object> queryParams, @Header("Cache-Control") String controlHeader);

    @WorkerThread
    @GET("Frequency")
    Call<ParseFrequencyDto> listParseFrequencyNonUIThread(@Query("where") String queryParams,@Query("limit") int limit,@Query("skip") int skip,@Query("order") String order);

    @POST("KeyWord")
    Call<ParseCreateDto> createParseKeyWordBean(@Body ParseKeyWord parseKeyWord);
}
