package com.fenveria.mapwrapper.implementation.amap.lite.network

import android.graphics.Bitmap

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit endpoint whose absolute URL is passed on each call rather than fixed in an annotation.
 */
interface StaticMapsRest {

    /**
     * Loads a static map image from [url] as a Bitmap, using [params] as query parameters.
     */
    @GET
    fun getStaticMap(@Url url: String, @QueryMap params: Map<String, String>): Observable<Bitmap>

}
