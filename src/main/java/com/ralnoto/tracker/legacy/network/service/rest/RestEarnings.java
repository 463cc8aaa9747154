/*
 * Declares two Retrofit GETs, one for earnings and one for earning models. Each takes a host-root
 * path inserted unescaped plus query options, and returns an Observable that makes the request on
 * subscription.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.EarningModelsResult;
import com.ralnoto.tracker.legacy.model.beans.EarningsResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestEarnings {
    @GET("/{path}")
    Observable<EarningsResult> getEarningsObservable(@Path(encoded = true, value = "path") String path,
                            @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<EarningModelsResult> getEarningModelsObservable(@Path(encoded = true, value = "path") String path,
                                                @QueryMap Map<String, String> options);
}
