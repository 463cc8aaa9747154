/*
 * Reads and writes the user's diet through the lifestyles endpoint. Both calls first fetch the
 * user and look up the lifestyles relation href in the user's links. If that link is missing, the
 * Single fails with IllegalStateException. Saving posts a new lifestyle entry stamped with the
 * current UTC time, using the client built with retry on connection failure. Reading fetches up to
 * 25 entries modified before now. It then maps them on the computation scheduler into a header
 * followed by either the diet or a placeholder.
 */
package com.ralnoto.tracker.shared.features.dietoptions.data

import androidx.annotation.VisibleForTesting
import app.network.paging.findLinkHref
import app.network.client.AdapterOptions
import app.network.client.RetrofitClientManager
import app.catalog.repository.ScoreRepository
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionHeaderModel
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionPlaceholder
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsDomainModel
import com.ralnoto.tracker.shared.features.dietoptions.domain.DietOptionsRepository
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import com.ralnoto.tracker.shared.network.models.LifestylesRequestBody
import com.ralnoto.tracker.shared.network.services.interfaces.LifestylesRetrofitService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Both services default to clients from RetrofitClientManager, and saveDietOption alone uses the
 * retrying one.
 */
class DietOptionsRepositoryImpl(
        private val userDataSource: ScoreRepository,
        private val lifestylesService: LifestylesRetrofitService = RetrofitClientManager
                .getRetrofit().create(LifestylesRetrofitService::class.java),

        // Retries requests when the connection fails.
        private val lifestylesHsRefreshingService: LifestylesRetrofitService = RetrofitClientManager
                .getRetrofit(AdapterOptions(retryOnConnectionFailure = true)).create(LifestylesRetrofitService::class.java)) : DietOptionsRepository {

    companion object {
        /**
         * Kept as text because it is passed as a query value; it caps one page of lifestyle
         * entries.
         */
        private const val LIFESTYLE_OBJECTS_LIMIT = "25"
    }

    override fun saveDietOption(diet: String) = userDataSource.getUser()
            .subscribeOn(Schedulers.io())
            .flatMap {
                // Because this throw happens inside flatMap, it reaches subscribers as an error
                // signal rather than a crash.
                val withRelLink = it.links?.findLinkHref("http://fenveria.com/rels#lifestyles")
                        ?: throw IllegalStateException()
                // The timestamp is taken once the user arrives, not when saveDietOption is called.
                val currentDate = DateUtil.formatNowUtc()
                lifestylesHsRefreshingService.uploadLifestyleObservable(withRelLink,
                        LifestylesRequestBody(time = currentDate, custom = LifestylesModel.Custom(diet)))
            }


    override fun getDietOptionsSection(): Single<DomainModelCollection> {
        return userDataSource.getUser()
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val withRelLink = it.links?.findLinkHref("http://fenveria.com/rels#lifestyles")
                            ?: throw IllegalStateException("No relation http://fenveria.com/rels#lifestyles found")
                    // A modifiedBefore of now restricts the page to entries that already exist at
                    // request time.
                    lifestylesService.getLifestyles(withRelLink, mapOf("limit" to LIFESTYLE_OBJECTS_LIMIT, "modifiedBefore" to DateUtil.formatNowUtc()))
                }
                .observeOn(Schedulers.computation())
                .map { mapToSectionDomainModel(it) }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun mapToSectionDomainModel(apiResult: CollectionModel<LifestylesModel>) : DomainModelCollection {
        // Picks the first entry that has a diet, in server order. Null entries and entries without
        // a diet are skipped, and a null data list gives no match.
        val lifestyle = apiResult.data?.find { it?.custom?.diet != null }

        // The header always comes first. For example, a first diet of "vegan" gives [header,
        // DietOptionsDomainModel("vegan")], while no diet anywhere gives [header, placeholder].
        val section = lifestyle?.custom?.diet?.let {
            listOf(DietOptionHeaderModel(), DietOptionsDomainModel(it))
        } ?: listOf(DietOptionHeaderModel(), DietOptionPlaceholder())
        return DomainModelCollection(section)
    }
}
