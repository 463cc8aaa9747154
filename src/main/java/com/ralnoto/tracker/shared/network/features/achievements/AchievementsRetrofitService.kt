/*
 * Declares the Retrofit endpoints for user achievements. Each call returns an RxJava Single or
 * Completable, and no request is sent until it is subscribed.
 */
package com.ralnoto.tracker.shared.network.features.achievements

import com.ralnoto.tracker.shared.common.sections.data.assets.models.WhatsNextNewUserAchievementRequestBody
import com.ralnoto.tracker.shared.common.sections.data.assets.models.WhatsNextUserAchievementRequestBody
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AchievementsRetrofitService {

    /**
     * Takes a full or relative URL, such as a link from an earlier response, in place of a fixed
     * path.
     */
    @GET
    fun getUserAchievements(
        @Url url: String
    ): Single<CollectionModel<UserAchievementModel>>

    /**
     * encoded = true leaves slashes in path unescaped, so a multi-segment relative link can be
     * passed whole. Each map entry becomes a query parameter.
     */
    @GET("/{path}")
    fun getUserAchievements(
        @Path(value = "path", encoded = true) path: String?,
        @QueryMap paramsMap: Map<String, String>
    ): Single<CollectionModel<UserAchievementModel>>

    /**
     * Both POST methods send their body to the given path and report only completion or failure,
     * with no response body.
     */
    @POST("/{path}")
    fun updateWhatsNextUserAchievement(
        @Path(value = "path", encoded = true) path: String?,
        @Body requestBody: WhatsNextUserAchievementRequestBody
    ): Completable

    @POST("/{path}")
    fun createWhatsNextUserAchievement(
        @Path(value = "path", encoded = true) path: String?,
        @Body requestBody: WhatsNextNewUserAchievementRequestBody
    ): Completable
}
