package com.fenveria.network.service

import com.fenveria.network.model.SampleNetwork
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface SampleService {
    /**
     * The answer lists the ids of the stored samples.
     */
    @POST
    fun postSample(@Url url: String, @Body samples: List<@JvmSuppressWildcards SampleNetwork>): Observable<Response<List<String>>>
}
