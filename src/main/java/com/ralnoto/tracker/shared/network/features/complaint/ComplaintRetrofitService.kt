/*
 * Declares the Retrofit endpoints for complaints, blocking and leader relations. Each one takes a
 * relative URL read from a hypermedia link instead of using a fixed route. The three writes return
 * a Completable, and the leaders lookup returns a Single collection.
 */
package com.ralnoto.tracker.shared.network.features.complaint

import com.ralnoto.tracker.shared.network.features.complaint.models.BlockedUsersListRequestBodyModel
import com.ralnoto.tracker.shared.network.features.complaint.models.ComplaintRequestBodyModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.UserRelationModel

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ComplaintRetrofitService {
    /**
     * With encoded = true, the relative URL goes into the path unescaped, so its slashes stay and
     * it can span several segments.
     */
    @POST("/{path}")
    fun postComplaint(@Path(value = "path", encoded = true) complaintUrl: String?, @Body complaintRequestBodyModel: ComplaintRequestBodyModel): Completable

    @POST("/{path}")
    fun postBlockedUsersList(@Path(value = "path", encoded = true) sourceUrl: String?, @Body blockedUsersModel: BlockedUsersListRequestBodyModel): Completable

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("/{path}")
    fun getUserLeaders(@Path(value = "path", encoded = true) leadersUrl: String?, @QueryMap filter: Map<String, String>): Single<CollectionModel<UserRelationModel>>

    @DELETE("/{path}")
    fun deleteRelation(@Path(value = "path", encoded = true) relationUrl: String?): Completable
}
