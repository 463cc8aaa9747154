/*
 * Fetches catalog achievements by following links from the API root. The chain goes from the root
 * to the catalog root, found by link relation, and then to the achievements collection. Each
 * request needs the previous response, so the calls are chained with flatMap. The result is the
 * collection's non-null items, or an empty list when the collection has no data.
 */
package com.ralnoto.tracker.shared.network.features.achievements

import com.ralnoto.tracker.legacy.rx.LinkUrl
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.shared.network.features.achievements.models.CatalogAchievementModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CatalogAchievementsNetworkDataSource {

    /**
     * Finds the catalog link among the root's links and turns it into a relative URL for the
     * catalog service. path is null when the root has no links.
     */
    private fun fetchCatalogRoot(root: RootModel): Single<CatalogRootModel> {
        val path = root.links?.let { it1 ->
            it1.findLinkHref("http://fenveria.com/rels#catalog")
        }
        return RetrofitClientManager.getLegacyComponent()
            .catalogService
            .getCatalogRoot(LinkUrl.toRelativeUrl(path))
    }

    private fun fetchAchievements(
        catalogRoot: CatalogRootModel
    ): Single<CollectionModel<CatalogAchievementModel>> {
        // Sends a limit of 250 and the key whats_next as query parameters together with the
        // achievements link.
        val queryParams = getAchievementsQueryParams()
        val path = catalogRoot.links?.let { it1 ->
            it1.findLinkHref("http://fenveria.com/rels#catachievements")
        }
        return RetrofitClientManager.getLegacyComponent()
            .catalogService
            .getAchievements(LinkUrl.toRelativeUrl(path), queryParams)
    }

    private fun getAchievementsQueryParams() =
        hashMapOf(
            "limit" to "250",
            "key" to "whats_next")


    private fun extractAchievements(
        achievementsCollection: CollectionModel<CatalogAchievementModel>
    ): List<CatalogAchievementModel> {
        // Null entries are dropped, and a null data list gives an empty result rather than an
        // error.
        return achievementsCollection.data?.filterNotNull() ?: emptyList()
    }

    /**
     * subscribeOn makes the whole chain, starting with the root request, subscribe on the io
     * scheduler. The caller chooses where to observe the result.
     */
    fun getCatalogAchievements(): Single<List<CatalogAchievementModel>> {
        return RetrofitClientManager.getLegacyComponent()
            .rootService
            // API version number
            .getRoot(2)
            .flatMap { fetchCatalogRoot(it) }
            .flatMap { fetchAchievements(it) }
            .subscribeOn(Schedulers.io())
            .map { extractAchievements(it) }
    }
}
