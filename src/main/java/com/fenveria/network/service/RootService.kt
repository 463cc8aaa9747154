/*
 * Fetches the root resource from a url given by the caller, keeping the raw Response.
 */
package com.fenveria.network.service

import com.fenveria.network.model.RootNetwork
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface RootService {
    @GET
    fun getRoot(@Url url: String): Observable<Response<RootNetwork>>
}
