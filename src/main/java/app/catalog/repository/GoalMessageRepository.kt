/*
 * Builds the RxJava requests for a user's open goal messages, their count and the catalog message
 * for a key and category. Messages and counts start from the current user and follow its messages
 * link. Catalog messages start from the API root, follow its catalog link and then the
 * catalog-messages link. Active goals and catalog messages go through CacheManager under their
 * NetworkLayerCacheRel entries, and the object's init registers both entries as dependencies of
 * the GET_CATALOG_MESSAGES event on first access. A setting read once per process decides whether
 * paging uses an orderBefore bound or date limits.
 */
package app.catalog.repository

import app.network.paging.findLinkHref
import app.network.paging.paginateCollection
import app.catalog.cache.NetworkLayerCacheRel
import app.features.categories.MessageCategory
import app.features.categories.MessageSubcategory
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.Settings2
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CountsModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single
import java.util.Date

object GoalMessageRepository {
    /**
     * lazy reads the setting on first use and keeps that value for the life of the process, so
     * later changes to the setting are not seen.
     */
    private val orderBeforeFlag: Boolean by lazy { Settings2.isOrderBeforePagingEnabled() }

    init {
        val dependencies = listOf(NetworkLayerCacheRel.GET_ACTIVE_USER_GOALS, NetworkLayerCacheRel.GET_CATALOG_MESSAGE)
        CacheManager.instance.setDependencies(AnalyticsEvent.GET_CATALOG_MESSAGES, dependencies)
    }

    private fun fetchMessages(params: HashMap<String, String>, userModel: UserModel): Single<CollectionModel<MessageModel>> {
        val messagesUrl: String? = userModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_MESSAGES)
        }

        val messagesUrlPath: String? = LinkUrl.toRelative(messagesUrl)
        // The first page uses the relative path and params; paginateCollection is given a function
        // that fetches each following page by its next link alone, without params.
        return RetrofitClientManager.getLegacyComponent().generalRetrofitService.getMessages(messagesUrlPath, params).paginateCollection { nextLink: String ->
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getMessages(nextLink)
        }
    }

    private fun fetchMessageCount(params: HashMap<String, String>, userModel: UserModel): Single<CollectionModel<CountsModel>> {
        val messagesUrl: String? = userModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_MESSAGES)
        }
        val messagesUrlPath: String? = LinkUrl.toRelative(messagesUrl)
        // Uses the same messages link as fetchMessages, with the caller's params asking for
        // counts.
        return RetrofitClientManager.getLegacyComponent().generalRetrofitService.getCount(messagesUrlPath, params)
    }

    private fun extractCount(collection: CollectionModel<CountsModel>): Int {
        val numberOfEntities: Int? = collection.data
            ?.firstOrNull()?.counts
            ?.numberOfEntities
        // Missing data, an empty collection or missing counts all give 0; a first entry with
        // numberOfEntities 7 gives 7.
        return numberOfEntities ?: 0
    }

    private fun fetchCatalogRootLink(rootModel: RootModel): Single<CatalogRootModel> {
        val catalogUrl: String? = rootModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_CATALOG)
        }
        val catalogUrlPath: String? = LinkUrl.toRelative(catalogUrl)
        return RetrofitClientManager.getLegacyComponent().catalogService.getCatalogRoot(catalogUrlPath)
    }

    private fun fetchCatalogMessages(key: String, category: MessageCategory, catalogRootModel: CatalogRootModel): Single<CollectionModel<CatalogMessageModel>> {
        val catmessagesUrl: String? = catalogRootModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_CATMESSAGES)
        }
        val catmessagesUrlPath: String? = LinkUrl.toRelative(catmessagesUrl)
        val queryParams: Map<String, String> = buildCatalogParams(key, category)
        return RetrofitClientManager.getLegacyComponent().catalogService.getCatalogMessages(catmessagesUrlPath, queryParams)
    }

    private fun firstCatalogMessage(collectionModel: CollectionModel<CatalogMessageModel>): NullableBox<CatalogMessageModel> {
        // An empty collection gives an NullableBox holding null instead of an error.
        return NullableBox(collectionModel.data.firstOrNull())
    }

    private fun isOrderBeforeEnabled(): Boolean {
        return orderBeforeFlag
    }

    private fun buildCatalogParams(key: String, category: MessageCategory): Map<String, String> {
        val params = HashMap<String, String>()
        params["categories"] = category.label
        params["subcategories"] = MessageSubcategory.GOAL.value()
        params["key"] = key
        // With order-before paging off, the window runs from the epoch, formatted in UTC, to
        // tomorrow; with it on, no date bounds are sent.
        if (!isOrderBeforeEnabled()) {
            params["from"] = DateUtil.formatUtc(Date(0))
            params["before"] = DateUtil.formatTomorrow()
        }
        return params
    }

    private fun buildPagingParam(): Pair<String, String> {
        // The key chosen here matters to NetworkLayerCacheRel.mergeHeaders, which adds its own
        // before only when neither orderFrom nor orderBefore is present.
        return if (isOrderBeforeEnabled()) {
            // Upper bound large enough to include every message
            Pair("orderBefore", "9999999999999")
        } else {
            Pair("before", DateUtil.formatTomorrow())
        }
    }

    fun getActiveGoalMessages(category: Category, skipCache: Boolean): Single<CollectionModel<MessageModel>> {
        val params: HashMap<String, String> = hashMapOf(
            "categories" to category.categoryString,
            "subcategories" to MessageSubcategory.GOAL.value(),
            "completed" to false.toString(),
            buildPagingParam())
        // A new UserNetworkDataSource is made on each call.
        val messages: Single<CollectionModel<MessageModel>> = UserNetworkDataSource().getUser()
            .flatMap { fetchMessages(params, it) }
        // skipCache bypasses CacheManager entirely. Otherwise the token is the category's
        // toString, and the same params map goes to the cache as to the request. singleOrError
        // makes the Single fail if the cached Observable emits no item or more than one.
        return if (skipCache) messages else CacheManager.instance.loadWithToken(
            messages.toObservable(),
            NetworkLayerCacheRel.GET_ACTIVE_USER_GOALS,
            category.toString(),
            params,
        ).singleOrError()
    }

    fun getGoalMessageCount(category: Category): Single<Int> {
        // counts=* asks for counts instead of messages; no paging bound is added and the result is
        // not cached.
        val queryParams: HashMap<String, String> = hashMapOf(
            "counts" to "*",
            "categories" to category.categoryString,
            "subcategories" to MessageSubcategory.GOAL.value(),
            "completed" to false.toString())
        // The count passes through extractCount, so a response without counts yields 0.
        return UserNetworkDataSource().getUser().flatMap { fetchMessageCount(queryParams, it) }.map { this.extractCount(it) }
    }

    fun getCatalogMessages(key: String, category: MessageCategory): Single<NullableBox<CatalogMessageModel>> {
        // Key and category are both appended to the cache entry and no params are passed, so both
        // take part in the cache lookup.
        val catalogMessage: Single<NullableBox<CatalogMessageModel>> = RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
            .flatMap { this.fetchCatalogRootLink(it) }
            .flatMap { this.fetchCatalogMessages(key, category, it) }
            .let { root ->
                CacheManager.instance.loadWithToken(
                    root.toObservable(),
                    NetworkLayerCacheRel.GET_CATALOG_MESSAGE,
                    key + category.label,
                    emptyMap(),
                ).singleOrError()
            }
            .map { this.firstCatalogMessage(it) }
        return catalogMessage
    }

}
