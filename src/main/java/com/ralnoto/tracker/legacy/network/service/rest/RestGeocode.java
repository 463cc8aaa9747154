/*
 * Declares a Retrofit GET for address lookup; "{path}" lacks a leading slash, so the path is
 * resolved relative to the base URL's own path rather than the host root.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.beans.GeoCodeResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RestGeocode {
    @GET("{path}")
    Observable<GeoCodeResult> getAddress(@Path(encoded = true, value = "path") String path,
                                         @QueryMap Map<String, String> options);
}
