/*
 * Declares Retrofit calls for the signed-in user's resources. Every method takes a full url, not a
 * path. Filters come either as a params map or, for comments and tags, as a separate ids query
 * next to it. GETs answer single models or pages wrapped in CollectionModel. The two POSTs send no
 * body and answer the updated message.
 */
package com.ralnoto.tracker.shared.network.services.interfaces

import com.ralnoto.tracker.shared.network.models.AggregatesDataModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CommentModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.CountsModel
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.models.TagModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The user's resources, each read from the url of its link; a next link is read as it is.
 */
interface GeneralRetrofitService {
    /**
     * May be answered from the HTTP cache, unlike getUserSkipCache.
     */
    @GET
    fun getUser(@Url url: String?): Single<UserModel>

    /**
     * Goes to the server even when a cached answer is fresh.
     */
    @GET
    fun getUserSkipCache(@Url url: String?, @Header("Cache-Control") cacheControl: String = "no-cache"): Single<UserModel>

    /**
     * One page of users, filtered by the params.
     */
    @GET
    fun getUsers(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<UserModel>>

    /**
     * Items are typed Any, so Gson hands each one back as untyped maps and lists; the page links
     * keep their LinkModel type.
     */
    @GET
    fun getLinks(@Url url: String?): Single<CollectionModel<Any>>

    /**
     * Aggregates come as a collection page, each item an AggregatesDataModel.
     */
    @GET
    fun getAggregates(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<AggregatesDataModel>>

    /**
     * Counts also arrive as a collection page, not a bare number.
     */
    @GET
    fun getCount(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<CountsModel>>

    /**
     * With the default empty map no query parameters are added.
     */
    @GET
    fun getMessages(@Url url: String?, @QueryMap params: Map<String, String> = emptyMap()): Single<CollectionModel<MessageModel>>

    /**
     * The commentId goes out as the ids query, alongside any other params.
     */
    @GET
    fun getComments(@Url url: String?, @Query("ids") commentId: String, @QueryMap params: Map<String, String>): Single<CollectionModel<CommentModel>>

    /**
     * The tagId goes out as the ids query, alongside any other params.
     */
    @GET
    fun getTags(@Url url: String?, @Query("ids") tagId: String, @QueryMap params: Map<String, String>): Single<CollectionModel<TagModel>>

    /**
     * Filters such as types=header, as in the avatar test, pass through the params.
     */
    @GET
    fun getMediums(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<MediumModel>>

    /**
     * Takes a next link as it stands; its query already carries the filters, so no params are
     * added.
     */
    @GET
    fun getMediumsByNextLink(@Url url: String?): Single<CollectionModel<MediumModel>>

    /**
     * The default empty map sends the request with no query.
     */
    @GET
    fun getUserConnections(@Url url: String?, @QueryMap params: Map<String, String> = emptyMap()): Single<CollectionModel<ConnectionModel>>

    /**
     * Marks the message at the link as seen.
     */
    @POST
    fun postMessageSeen(@Url url: String?): Single<MessageModel>

    /**
     * Marks the message at the link as completed.
     */
    @POST
    fun postMessageCompleted(@Url url: String?): Single<MessageModel>
}
