package com.ralnoto.tracker.shared.network.services.interfaces

import com.ralnoto.tracker.shared.network.models.RootModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The API root of a version, e.g. getRoot(2) reads "v2/".
 */
interface RootRetrofitService {
    @GET("v{version}/")
    fun getRoot(@Path("version") version: Int): Single<RootModel>
}
