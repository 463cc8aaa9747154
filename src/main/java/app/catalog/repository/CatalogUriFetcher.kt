/*
 * Resolves a catalog URI by name through three chained requests: the API root, the catalog root
 * linked from it, and the catalog-URI collection linked from that. Each step reads the link it
 * needs from the previous model, so the calls must run in this order. The result is the first
 * entry of a collection limited to one item.
 */
package app.catalog.repository

import api.service.CatalogUriService
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import io.reactivex.Single
import io.reactivex.SingleSource

class CatalogUriFetcher : CatalogUriService {
    private fun fetchCatalogRoot(rootModel: RootModel): SingleSource<CatalogRootModel> {
        val rootUrl: String? = rootModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_CATALOG)
        }
        // The href taken from the root links is turned into a relative path before it is passed to
        // the catalog service.
        val catalogUrlPath: String? = LinkUrl.toRelative(rootUrl)
        return RetrofitClientManager.getLegacyComponent().catalogService.getCatalogRoot(catalogUrlPath)
    }

    private fun fetchCatalogUris(params: HashMap<String, String>, catalogRootModel: CatalogRootModel): SingleSource<CollectionModel<CatalogUriModel>> {
        val caturisUrl: String? = catalogRootModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_CATALOG_URIS)
        }
        val caturisUrlPath: String? = LinkUrl.toRelative(caturisUrl)
        return RetrofitClientManager.getLegacyComponent().catalogService.getCatalogUri(caturisUrlPath, params)
    }

    private fun firstCatalogUri(collection: CollectionModel<CatalogUriModel>): CatalogUriModel {
        // first() throws NoSuchElementException on an empty collection, and the calling map turns
        // that into an error of the returned Single.
        return collection.data.first()
    }

    override fun fetchCatalogUri(uriName: String): Single<CatalogUriModel> {
        // Asks for at most one URI with the given name and a priority of zero or more.
        val queryParams: HashMap<String, String> = hashMapOf<String, String>(
            "name" to uriName,
            "priorityFrom" to "0",
            "limit" to "1")
        val rootCall = RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
        return rootCall
            .flatMap { fetchCatalogRoot(it) }
            .flatMap { fetchCatalogUris(queryParams, it) }
            .map { collection: CollectionModel<CatalogUriModel> ->
                firstCatalogUri(collection)
            }
    }

}
