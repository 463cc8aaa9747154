/*
 * Retrofit endpoints for calls to arbitrary urls with caller-given headers. Every answer is kept
 * as an untyped JSON tree inside the raw Response, so the caller reads both status and body.
 */
package com.fenveria.network.service

import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CustomAPICallService {
    /**
     * GET with query parameters taken from the map.
     */
    @GET
    fun get(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryParams: Map<String, String>
    ): Observable<Response<JsonElement>>

    /**
     * POST with a JSON body.
     */
    @POST
    fun post(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: JsonElement
    ): Observable<Response<JsonElement>>

    /**
     * POST with form-encoded fields instead of a JSON body.
     */
    @FormUrlEncoded
    @POST
    fun postEncoded(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @FieldMap fields: Map<String, String>
    ): Observable<Response<JsonElement>>
}
