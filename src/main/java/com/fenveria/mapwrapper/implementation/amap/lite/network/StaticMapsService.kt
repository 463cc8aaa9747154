/*
 * Holds one process-wide Retrofit client for the AMap REST host, created when the object is first
 * used. The client decodes responses to Bitmaps and returns them as RxJava 2 Observables.
 */
package com.fenveria.mapwrapper.implementation.amap.lite.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object StaticMapsService {

    private val baseUrl = "https://restapi.amap.com"

    private val restClient: StaticMapsRest = run {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(BitmapConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(StaticMapsRest::class.java)
    }

    val getRestClient: StaticMapsRest
        get() = restClient

}
