/*
 * Builds an OkHttp client with one application interceptor that adds headers to every outgoing
 * request. The Parse application id and client key are read from string resources once, when the
 * client is built. The current user's session token is looked up again for each request. A disk
 * cache in a subdirectory of the app's cache directory, sized by ConstantCopy.CACHE_SIZE_RETROFIT,
 * sits in front of the network.
 */
package com.dralalio.service.retrofit;

import android.content.Context;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.ui.activity.OFashionApplication;
import com.parse.ParseUser;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import ren.jun.suo.qiu.R;

/**
 * Builds the OkHttp client for the Parse REST calls.
 */
public class OkHttpClientUtil {

    /**
     * Every request carries the application id and client key from the settings, plus the
     * signed-in user's session token when there is one, so the server applies that user's ACLs.
     * Replies are cached on disk; a request's own Cache-Control header decides whether the cache
     * may answer it.
     */
    public static OkHttpClient getSafeOkHttpClient() {
        Context context = OFashionApplication.getInstance();
        String applicationId = context.getString(R.string.parse_application_id);
        String clientKey = context.getString(R.string.parse_client_key);
        Cache cache = new Cache(new File(context.getCacheDir(), ConstantCopy.CACHE_DIRECTORY_RETROFIT), ConstantCopy.CACHE_SIZE_RETROFIT);
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(chain -> {
                    // header() replaces any value the request already set under the same name
                    // instead of adding a second header.
                    Request.Builder builder = chain.request().newBuilder()
                            .header("X-Parse-Application-Id", applicationId)
                            .header("X-Parse-Client-Key", clientKey);
                    // The current user is looked up per request, not captured at build time, so
                    // signing in or out changes later calls without a new client. With no user or
                    // no token the request goes out without the session header.
                    ParseUser user = ParseUser.getCurrentUser();
                    if (user != null && user.getSessionToken() != null) {
                        builder.header("X-Parse-Session-Token", user.getSessionToken());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
    }
}
