/*
 * Retrofit builds one GET from each method. Its whole address is the url argument, so callers
 * first follow links down from the catalog root. The params map becomes query parameters, such as
 * limit, categories and subcategories in the catalog tests. Each call answers a single Single that
 * emits once or fails.
 */
package com.ralnoto.tracker.shared.network.services.interfaces

import com.ralnoto.tracker.shared.network.features.achievements.models.CatalogAchievementModel
import com.ralnoto.tracker.shared.network.models.ArticleModel
import com.ralnoto.tracker.shared.network.models.AssetModel
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ServiceModel
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Catalog resources, each read from the url of its link.
 */
interface CatalogRetrofitService {
    /**
     * The catalog root; its links give the url of each collection below.
     */
    @GET
    fun getCatalogRoot(@Url url: String?): Single<CatalogRootModel>

    /**
     * One page of catalog messages, filtered by the params.
     */
    @GET
    fun getCatalogMessages(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<CatalogMessageModel>>

    @GET
    fun getCatalogUri(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<CatalogUriModel>>

    /**
     * Assets looked up with a key query, as the asset repository test shows.
     */
    @GET
    fun getAssets(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<AssetModel>>

    @GET
    fun getServices(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<ServiceModel>>

    /**
     * Achievements typed by a model from the achievements feature package.
     */
    @GET
    fun getAchievements(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<CatalogAchievementModel>>

    @GET
    fun getArticles(@Url url: String?, @QueryMap params: Map<String, String>): Single<CollectionModel<ArticleModel>>
}
