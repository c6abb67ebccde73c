/*
 * Declares Rx endpoints: GETs for Letter, ResourceFavorite and Faq records, and form-encoded POSTs
 * to functions that report a resource's status change, access or report. Each method wraps the
 * body in retrofit2.Response. Subscribers therefore get the HTTP status and headers, and a non-2xx
 * reply arrives as a Response rather than as an error.
 */
package com.dralalio.service.retrofit.service;

import com.dralalio.model.ParseFaqDto;
import com.dralalio.model.ParseLetterDto;
import com.dralalio.model.ResourceFavoritedDto;
import com.dralalio.model.ResourceReportDto;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ParseService {

    /**
     * These class-name constants repeat the literal GET paths below, and nothing ties them
     * together, so renaming one means changing the other by hand.
     */
    String CLASS_LETTER = "Letter";

    String CLASS_RESOURCE_FAVORITE = "ResourceFavorite";

    String CLASS_FAQ = "Faq";

    @GET("Letter")
    Observable<Response<ParseLetterDto>> listParseLetter(@QueryMap Map<String,Object> queryParams);

    @GET("ResourceFavorite")
    Observable<Response<ResourceFavoritedDto>> listResourceFavorite(@QueryMap Map<String,Object> queryParams,@Header("Cache-Control") String controlHeader);

    @GET("Faq")
    Observable<Response<ParseFaqDto>> listParseFaq(@QueryMap Map<String,Object> queryParams);

    @FormUrlEncoded
    @POST("../functions/onResourceStatusChanged")
    Observable<Response<ResourceFavoritedDto>> onResourceStatusChanged(@Field("resourceId") String resourceId, @Field("status") int status);

    @FormUrlEncoded
    @POST("../functions/onResourceAccessed")
    Observable<Response<ResourceFavoritedDto>> onResourceAccessed(@Field("resourceId") String resourceId);

    @FormUrlEncoded
    @POST("../functions/onResourceReported")
    Observable<Response<ResourceReportDto>> onResourceReported(@Field("resourceId") String resourceId, @Field("reportType") int reportType);

}
