/*
 * Declares a blocking Retrofit call that fetches Category records with caller-supplied query
 * parameters, always sending a no-cache Cache-Control header.
 */
package com.dralalio.service.retrofit.service;

import android.support.annotation.WorkerThread;

import com.dralalio.model.ParseCategoryDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface ParseCategoryService {

    @WorkerThread
    @GET("Category")
    @Headers({"Cache-Control:no-cache"})
    Call<ParseCategoryDto> getParseCategoryListServiceNonUI(@QueryMap Map<String,Object> queryParams);
}
