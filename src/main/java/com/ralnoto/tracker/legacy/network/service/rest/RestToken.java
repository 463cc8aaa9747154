/*
 * Declares Retrofit calls for tokens, the API root, links and aggregates. Token fetch and revoke
 * post form fields, while the root is addressed by a numeric id.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.Aggregates;
import com.ralnoto.tracker.legacy.model.beans.LinksResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.TokenResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestToken {
    @FormUrlEncoded
    @POST("/{uri}")
    TokenResult fetchAuthToken(@Path(encoded = true, value = "uri") String uri, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/{uri}")
    Observable<TokenResult> fetchAuthTokenObservable(@Path(encoded = true, value = "uri") String uri, @FieldMap Map<String, String> fields);

    /**
     * The Response wrapper exposes the status code, so a non-2xx revoke reply arrives through
     * onNext, not onError.
     */
    @FormUrlEncoded
    @POST("/{uri}")
    Observable<Response<ResponseBody>> revokeToken(@Path(encoded = true, value = "uri") String uri, @FieldMap Map<String, String> fields);

    /**
     * The int is inserted as text between slashes: id 3 requests /3/ on the base host.
     */
    @GET("/{id}/")
    Observable<RootResult> fetchRootObservable(@Path(encoded = true, value = "id") int id);

    @GET("/{id}/")
    RootResult fetchRoot(@Path(encoded = true, value = "id") int id);

    @GET("/{uri}")
    Observable<LinksResult> getLinksResult(@Path(encoded = true, value = "uri") String uri);

    @GET("/{uri}")
    Observable<Aggregates> getAggregates(@Path(encoded = true, value = "uri") String uri, @QueryMap Map<String, String> options);

}
