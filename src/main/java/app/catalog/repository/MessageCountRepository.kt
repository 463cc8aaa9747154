/*
 * Counts message entries in a category for the current user. Both fetch methods load the user
 * through ScoreRepository, follow the user's messages link, request counts with a category filter,
 * and reduce the response to a number with extractCount. They differ only in the filters they
 * send.
 */
package app.catalog.repository

import androidx.annotation.VisibleForTesting
import api.service.CountSource
import app.features.categories.MessageCategory
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CountsModel
import io.reactivex.Single

class MessageCountRepository: CountSource {
    override fun fetchCount(category: MessageCategory): Single<Int> {
        val countFlow: Single<CollectionModel<CountsModel>> = ScoreRepository().fetchUser().flatMap { userModel ->
            val url = LinkUrl.toRelativeUrl(userModel.links?.findLinkHref("http://fenveria.com/rels#messages"))
            // Counts every non-deleted message in the category, whether completed or not.
            val params = mapOf(
                "counts" to "*",
                "deleted" to false.toString(),
                "categories" to category.label
            )
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getCount(url, params)
        }

        return countFlow.map {
            extractCount(it)
        }
    }

    override fun fetchCountSummary(category: MessageCategory): Single<Int> {
        val countFlow: Single<CollectionModel<CountsModel>> = ScoreRepository().fetchUser().flatMap { userModel ->
            val url = LinkUrl.toRelativeUrl(userModel.links?.findLinkHref("http://fenveria.com/rels#messages"))
            // Adds completed=false, so only open, non-deleted messages in the category are
            // counted.
            val params = mapOf(
                "counts" to "*",
                "categories" to category.label,
                "deleted" to false.toString(),
                "completed" to false.toString()
                )
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getCount(url, params)
        }

        return countFlow.map {
            extractCount(it)
        }
    }

    /**
     * Reads numberOfEntities from the first entry. A missing data list, an empty list or null
     * counts gives 0 rather than an error.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun extractCount(it: CollectionModel<CountsModel>)  =  it.data?.firstOrNull()?.counts?.numberOfEntities ?: 0

}
