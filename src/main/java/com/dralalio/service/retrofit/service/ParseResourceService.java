/*
 * Declares Retrofit endpoints for Resource records. There is an Observable list and a
 * worker-thread Call list, both taking a query map plus a Cache-Control header from the caller,
 * and a PUT that updates one record.
 */
package com.dralalio.service.retrofit.service;

import android.support.annotation.WorkerThread;

import com.dralalio.model.ParseResourceDto;
import com.dralalio.model.ParseResourceDurationBody;
import com.dralalio.model.ParseUpdateDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ParseResourceService {

    @GET("Resource")
    Observable<ParseResourceDto> listParseResource(@QueryMap Map<String,Object> queryParams, @Header("Cache-Control") String controlHeader);

    @WorkerThread
    @GET("Resource")
    Call<ParseResourceDto> listParseResourceNonUIThread(@QueryMap Map<String,Object> queryParams, @Header("Cache-Control") String controlHeader);

    /**
     * objectId fills the path, so id abc targets Resource/abc, and the ParseResourceDurationBody
     * is sent as the JSON body.
     */
    @PUT("Resource/{objectId}")
    Call<ParseUpdateDto> updateParseResourceDuration(@Path("objectId") String objectId, @Body ParseResourceDurationBody resourceDurationBody);

}
