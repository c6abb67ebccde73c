/*
 * Declares a Retrofit GET that streams the response body from an absolute URL given on each call.
 */
package com.dralalio.service.retrofit.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadFileService {

    @GET
    @Streaming
    Call<ResponseBody> getData(@Url String url);
}
