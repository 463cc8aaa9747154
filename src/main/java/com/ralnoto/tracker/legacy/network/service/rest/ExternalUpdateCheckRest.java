/*
 * Declares a Retrofit GET that reads a Version from a caller-supplied path, resolved from the base
 * URL's host root.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.model.Version;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ExternalUpdateCheckRest {

    @GET("/{path}")
    Observable<Version> getVersion(@Path(encoded = true, value = "path") String path);
}
