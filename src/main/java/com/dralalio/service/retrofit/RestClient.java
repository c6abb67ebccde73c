/*
 * Builds one Retrofit instance for the server's classes/ path and exposes the service proxies it
 * creates, plus wrappers around ParseService calls. Each wrapper maps the raw Response:
 * handleResponseError turns a non-2xx status into a RestApiErrorException thrown inside map, so
 * subscribers receive it through onError. Only successful responses reach body(). Because the
 * RxJava call adapter returns Observables, a request runs only when something subscribes.
 */
package com.dralalio.service.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dralalio.model.ParseACLJsonAdapter;
import com.dralalio.model.ParseErrorDto;
import com.dralalio.model.ParseErrorDtoDeserializer;
import com.dralalio.model.ParseFaqDto;
import com.dralalio.model.ParseLetterDto;
import com.dralalio.model.ParsePermissionWrapper;
import com.dralalio.model.ParseResourceDto;
import com.dralalio.model.ParseResourceFavorite;
import com.dralalio.model.ResourceFavoritedDto;
import com.dralalio.model.ResourceReport;
import com.dralalio.model.ResourceReportDto;
import com.dralalio.model.RestApiErrorException;
import com.dralalio.service.retrofit.service.ParseCategoryService;
import com.dralalio.service.retrofit.service.ParseFrequencyService;
import com.dralalio.service.retrofit.service.ParseResourceFavoriteService;
import com.dralalio.service.retrofit.service.ParseResourceService;
import com.dralalio.service.retrofit.service.ParseService;
import com.dralalio.ui.activity.OFashionApplication;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

import ren.jun.suo.qiu.R;

public class RestClient {

    /**
     * These proxies are created once in the constructor and never reassigned, so all callers of
     * one RestClient share them.
     */
    private ParseFrequencyService parseFrequencyService;
    private ParseCategoryService parseCategoryService;
    private ParseResourceService parseResourceService;
    private ParseService parseService;
    private ParseResourceFavoriteService parseResourceFavoriteService;

    /**
     * Read from a string resource when the class is first loaded, so
     * OFashionApplication.getInstance() must already return the application at that point. The
     * download service uses this root directly, while the services here resolve their paths under
     * BASE_URL.
     */
    public static final String BASE_SERVER = OFashionApplication.getInstance().getString(R.string.parse_server_url);
    private static final String BASE_URL = BASE_SERVER + "classes/";

    public RestClient() {
        // RxJavaCallAdapterFactory lets the service interfaces return Observables of Response
        // objects, which the wrappers below map. The first Gson gets the ACL adapter for
        // ParsePermissionWrapper values.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(ParsePermissionWrapper.class, new ParseACLJsonAdapter())
                        .create()))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        .create()))
                .client(OkHttpClientUtil.getSafeOkHttpClient())
                .build();

        parseCategoryService = retrofit.create(ParseCategoryService.class);
        parseResourceService = retrofit.create(ParseResourceService.class);
        parseFrequencyService = retrofit.create(ParseFrequencyService.class);
        parseService = retrofit.create(ParseService.class);
        parseResourceFavoriteService = retrofit.create(ParseResourceFavoriteService.class);

    }

    public ParseResourceFavoriteService getParseResourceFavoriteService() {
        return parseResourceFavoriteService;
    }

    public ParseCategoryService getParseCategoryService() {
        return parseCategoryService;
    }

    public ParseFrequencyService getParseFrequencyService() {
        return parseFrequencyService;
    }

    public ParseResourceService getParseResourceService() {
        return parseResourceService;
    }

    /**
     * Example for the wrappers: a 404 whose error body parses becomes a RestApiErrorException with
     * that DTO's message and code. A 200 passes the check, and the getResult() of its body is
     * emitted.
     */
    public Observable<ParseResourceFavorite> onResourceAccessed(String resourceId) {
        return parseService.onResourceAccessed(resourceId)
                .map(resourceFavoritedDtoResponse -> {
                    handleResponseError(resourceFavoritedDtoResponse);
                    return resourceFavoritedDtoResponse.body().getResult();
                });
    }

    public Observable<ResourceReport> reportResource(String resourceId, int reportType) {
        return parseService.onResourceReported(resourceId, reportType)
                .map(resourceReportDtoResponse -> {
                    handleResponseError(resourceReportDtoResponse);
                    return resourceReportDtoResponse.body().getResult();
                });
    }

    public Observable<ParseResourceFavorite> onResourceStatusChanged(String resourceId, int newStatus) {
        return parseService.onResourceStatusChanged(resourceId, newStatus)
                .map(resourceFavoritedDtoResponse -> {
                    handleResponseError(resourceFavoritedDtoResponse);
                    return resourceFavoritedDtoResponse.body().getResult();
                });
    }

    /**
     * Unlike the calls above, which unwrap getResult(), the list calls emit the whole body DTO.
     */
    public Observable<ParseLetterDto> listLetter(Map<String, Object> filters) {
        return parseService.listParseLetter(filters)
                .map(parseLetterDtoResponse -> {
                    handleResponseError(parseLetterDtoResponse);
                    return parseLetterDtoResponse.body();
                });
    }

    public Observable<ParseFaqDto> listFaq(Map<String, Object> filters) {
        return parseService.listParseFaq(filters)
                .map(faqDtoResponse -> {
                    handleResponseError(faqDtoResponse);
                    return faqDtoResponse.body();
                });
    }

    /**
     * cacheControl is passed to the service call along with the filters. The body is converted
     * through ParseResourceDto.constructParseResourceDto before it is emitted.
     */
    public Observable<ParseResourceDto> listResourceFavorite(Map<String, Object> filters, String cacheControl) {
        return parseService.listResourceFavorite(filters, cacheControl)
                .map(resourceFavoritedDtoResponse -> {
                    handleResponseError(resourceFavoritedDtoResponse);
                    return ParseResourceDto.constructParseResourceDto(resourceFavoritedDtoResponse.body());
                });
    }

    // Converts an unsuccessful response into a RestApiErrorException, using the parsed error body when possible.
    private void handleResponseError(Response response) {
        // Successful responses return at once, without touching the error body.
        if (!response.isSuccessful()) {
            try {
                // string() reads the whole error body and can throw IOException, which drops to
                // the status-line fallback below.
                String errorJsonString = response.errorBody().string();
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(ParseErrorDto.class, new ParseErrorDtoDeserializer())
                        .create();
                Type type = new TypeToken<ParseErrorDto>() {
                }.getType();

                // Gson returns null for an empty string. getErrorMessage() then throws
                // NullPointerException, which the catch also routes to the fallback.
                ParseErrorDto parseErrorDto = gson.fromJson(errorJsonString, type);

                throw new RestApiErrorException(parseErrorDto.getErrorMessage(), parseErrorDto.getCode());
            } catch (IOException | NullPointerException e) {
                // Example: a 500 with an unreadable error body becomes a RestApiErrorException
                // carrying the HTTP reason phrase and code 500.
                throw new RestApiErrorException(response.message(), response.code());
            }
        }
    }


}
