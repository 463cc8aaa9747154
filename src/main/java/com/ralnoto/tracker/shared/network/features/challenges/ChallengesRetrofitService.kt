/*
 * Declares the Retrofit endpoints for challenge participants, teams and user challenges, each
 * taking a ready-made relative path instead of a fixed route.
 */
package com.ralnoto.tracker.shared.network.features.challenges

import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeTeamModel
import com.ralnoto.tracker.shared.network.models.CollectionModel

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ChallengesRetrofitService {
    /**
     * encoded = true keeps slashes in the link path from being escaped.
     */
    @GET("{path}")
    fun getChallengeParticipants(
        @Path("path", encoded = true) path: String?,
        @QueryMap params: Map<String, String>
    ):
            Single<CollectionModel<ChallengeParticipantModel>>

    @GET("{path}")
    fun getChallengeTeam(
        @Path("path", encoded = true) path: String?
    ):
            Single<ChallengeTeamModel>

    /**
     * The leading slash resolves the path against the host root instead of the base URL's path.
     */
    @GET("/{path}")
    fun getUserChallenges(
        @Path("path", encoded = true) path: String?,
        @QueryMap params: Map<String, String>
    ): Single<CollectionModel<ChallengeModel>>
}
