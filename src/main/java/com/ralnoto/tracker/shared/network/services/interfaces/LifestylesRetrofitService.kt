package com.ralnoto.tracker.shared.network.services.interfaces

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import com.ralnoto.tracker.shared.network.models.LifestylesRequestBody
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The user's lifestyle entries (smoking habits, diet), at the href of the user's lifestyles link.
 */
interface LifestylesRetrofitService {
    @GET
    fun getLifestyles(@Url url: String, @QueryMap params: Map<String, String>): Single<CollectionModel<LifestylesModel>>

    /** Adds one lifestyle entry and answers it as stored. */
    @POST
    fun uploadLifestyleObservable(@Url url: String, @Body body: LifestylesRequestBody): Single<LifestylesModel>
}
