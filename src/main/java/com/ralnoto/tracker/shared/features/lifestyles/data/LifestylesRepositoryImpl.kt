/*
 * Reads and writes the user's smoking habits through the lifestyles service. Both public
 * operations first load the user on the io scheduler, take the lifestyles link from the user's
 * links and then call the service with it. A missing link raises IllegalStateException inside
 * flatMap, so it reaches the caller as an error of the returned Single. Reads map the fetched
 * collection to section items on the computation scheduler. Writes send a request body stamped
 * with the current UTC time.
 */
package com.ralnoto.tracker.shared.features.lifestyles.data

import androidx.annotation.VisibleForTesting
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import app.network.client.AdapterOptions
import app.network.client.RetrofitClientManager
import app.catalog.repository.ScoreRepository
import app.network.paging.findLinkHref
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.NoSmokingHabitsDomainModel
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsDomainModel
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsRepository
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.UnknownSmokingHabitsDomainModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import com.ralnoto.tracker.shared.network.models.LifestylesRequestBody
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.LifestylesRetrofitService
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

class LifestylesRepositoryImpl(
    private val userDataSource: ScoreRepository
) : SmokingHabitsRepository {

    private val lifestylesService: LifestylesRetrofitService by lazy {
        RetrofitClientManager.getRetrofit().create(LifestylesRetrofitService::class.java)
    }

    /**
     * This service comes from a Retrofit instance that retries on connection failure, and it is
     * used only for uploads; reads go through lifestylesService.
     */
    private val lifestylesHsRefreshingService: LifestylesRetrofitService by lazy {
        RetrofitClientManager.getRetrofit(AdapterOptions(retryOnConnectionFailure = true))
            .create(LifestylesRetrofitService::class.java)
    }

    /**
     * Uploads the user's smoking habits to the backend
     */
    override fun saveSmokingHabits(smoker: Boolean): Single<LifestylesModel> {
        return userDataSource
            .getUser()
            .subscribeOn(Schedulers.io())
            .flatMap {
                uploadLifestylesForUser(smoker, it)
            }
    }

    override fun getSmokingHabitsSection(): Single<DomainModelCollection> {
        return userDataSource
            .getUser()
            .subscribeOn(Schedulers.io())
            .flatMap {
                fetchLifestylesLink(it)
            }
            .observeOn(Schedulers.computation())
            .map {
                mapCollectionToSection(it)
            }
    }

    private fun uploadLifestylesForUser(
        smoker: Boolean,
        user: UserModel
    ): SingleSource<LifestylesModel> {
        val path = user.links?.findLinkHref("http://fenveria.com/rels#lifestyles") ?: throw IllegalStateException()
        return lifestylesHsRefreshingService
            .uploadLifestyleObservable(path, createSmokerRequestBody(smoker))
    }

    private fun fetchLifestylesLink(user: UserModel): SingleSource<CollectionModel<LifestylesModel>> {
        val url = user.links?.findLinkHref("http://fenveria.com/rels#lifestyles") ?: throw IllegalStateException()
        // Requests at most 25 entries modified before the current UTC time.
        val filter = mapOf(
            "limit" to "25",
            "modifiedBefore" to DateUtil.formatNowUtc()
        )
        return lifestylesService.getLifestyles(url, filter)
    }

    private fun mapCollectionToSection(collection: CollectionModel<LifestylesModel>): DomainModelCollection {
        return mapToSectionDomainModel(collection)
    }

    @VisibleForTesting
    fun createSmokerRequestBody(smoker: Boolean): LifestylesRequestBody {
        // One timestamp fills both the since field and effectiveDateTime, so the two always match.
        val date = DateUtil.formatNowUtc()
        // A smoker body sets only the smoker fields. A non-smoker body sets nonSmoker to true,
        // smoker to false and fills nonSmokerSince.
        return if (smoker) {
            LifestylesRequestBody(
                smoker = true,
                smokerSince = date,
                effectiveDateTime = date
            )
        } else {
            LifestylesRequestBody(
                nonSmoker = true,
                smoker = false,
                nonSmokerSince = date,
                effectiveDateTime = date
            )
        }
    }

    @VisibleForTesting
    fun mapToSectionDomainModel(collection: CollectionModel<LifestylesModel>): DomainModelCollection {
        // Takes smokingNow from the first entry that has one, skipping null entries and entries
        // without a value. A null data list gives null.
        val smokingNow = collection.data?.firstOrNull {
            it?.smokingNow != null
        }?.smokingNow
        // Both outcomes start with UnknownSmokingHabitsDomainModel. If no smokingNow is found, the
        // second item is NoSmokingHabitsDomainModel; otherwise SmokingHabitsDomainModel carries
        // the value, for example false taken from the first entry that has it.
        val items = if (smokingNow == null) {
            listOf<DomainModel>(UnknownSmokingHabitsDomainModel(), NoSmokingHabitsDomainModel())
        } else {
            listOf<DomainModel>(UnknownSmokingHabitsDomainModel(), SmokingHabitsDomainModel(smokingNow))
        }
        return DomainModelCollection(items)
    }

}
