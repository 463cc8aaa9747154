/*
 * Retrofit endpoint for reading body profiles from a url given by the caller. latest, from and to
 * are optional query parameters, and the answer arrives as one CollectionNetwork page.
 */
package com.fenveria.network.service

import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.CollectionNetwork
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface HealthDataService {
    /**
     * A null argument leaves its query parameter out.
     */
    @GET
    fun getBodies(
        @Url url: String,
        @Query("latest") latest: String?,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Observable<Response<CollectionNetwork<BodyNetwork>>>
}
