/*
 * Declares an Rx GET on ResourceFavorite records, filtered by a where query string and capped by a
 * limit.
 */
package com.dralalio.service.retrofit.service;

import com.dralalio.model.ParseResourceFavoriteDto;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ParseResourceFavoriteService {
    @GET("ResourceFavorite")
    Observable<ParseResourceFavoriteDto> queryResourceFavoriteResult(@Query("where") String queryParams,@Query("limit") int limit);
}
