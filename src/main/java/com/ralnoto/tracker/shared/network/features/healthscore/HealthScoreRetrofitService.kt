package com.ralnoto.tracker.shared.network.features.healthscore

import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreDeltaBody
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel
import com.ralnoto.tracker.shared.network.models.CollectionModel

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Both GET calls share one name. The first builds the URL from a path and query parameters; the
 * second follows a full next-page URL as is. Paths are sent unencoded, so any slashes they contain
 * reach the server unescaped.
 */
interface HealthScoreRetrofitService {

    /**
     * Get health scores for user
     *
     * @param path path to the health scores, sent unencoded
     */
    @GET("/{path}")
    fun getUserHealthScore(
        @Path("path", encoded = true) path: String,
        @QueryMap queryMap: Map<String, String>
    ): Single<CollectionModel<HealthScoreModel>>

    /**
     * Get the next page of health scores.
     *
     * @param nextLink full URL of the next page
     */
    @GET
    fun getUserHealthScore(
        @Url nextLink: String
    ): Single<CollectionModel<HealthScoreModel>>

    /**
     * Get the health score delta for the given number of days.
     *
     * @param path path to the health score, sent unencoded
     * @param body request body with deltaDays parameter
     */
    @POST("/{path}")
    fun getUserHealthScoreDelta(
        @Path("path", encoded = true) path: String,
        @Body body: HealthScoreDeltaBody
    ): Single<HealthScoreModel>
}
