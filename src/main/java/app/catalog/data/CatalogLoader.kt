/*
 * Fetches one page of catalog messages for a category by chaining three requests: the service
 * root, then the catalog root found through the root's catalog link, then the messages found
 * through the catalog root's messages link. Each private helper is one hop and reads its href from
 * the previous response, so they only work in that order inside getCatalogMessages. The chain is
 * then passed through the cache manager, keyed by the category label and query.
 */
package app.catalog.data

import app.catalog.cache.NetworkLayerCacheRel
import app.features.categories.MessageCategory
import app.features.categories.MessageSubcategory
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import io.reactivex.Single

object CatalogLoader {

    private fun catalogRootRequest(root: RootModel)
            : Single<CatalogRootModel> {
        // The href comes from the root response's links, not a fixed path, so this hop needs a
        // root response first.
        val href = LinkUrl.toRelativeUrl(root.links?.findLinkHref("http://fenveria.com/rels#catalog"))
        return RetrofitClientManager.getLegacyComponent().catalogService.getCatalogRoot(href)
    }

    private fun catalogMessagesRequest(
        params: HashMap<String, String>,
        catalogRootModel: CatalogRootModel
    ): Single<CollectionModel<CatalogMessageModel>> {
        val href = LinkUrl.toRelativeUrl(catalogRootModel.links?.findLinkHref("http://fenveria.com/rels#catmessages"))
        return RetrofitClientManager.getLegacyComponent().catalogService.getCatalogMessages(href, params)
    }

    fun getCatalogMessages(category: MessageCategory): Single<CollectionModel<CatalogMessageModel>> {
        // The same map is the request query and part of the cache key, so each category caches a
        // separate page of up to 10 program messages.
        val params = hashMapOf(
            "limit" to "10",
            "categories" to category.label,
            "subcategories" to MessageSubcategory.PROGRAM.value()
        )
        val networkReq = RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
            .flatMap(::catalogRootRequest)
            .flatMap { catalogMessagesRequest(params, it) }
        // The cache layer takes an Observable, so the Single is converted and narrowed back with
        // singleOrError, which signals an error if the cached stream emits no item or more than
        // one.
        return CacheManager.instance
            .loadWithToken(
                networkReq.toObservable(),
                NetworkLayerCacheRel.GET_CATALOG_MESSAGE,
                category.label,
                params)
            .singleOrError()
    }
}
