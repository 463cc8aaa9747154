/*
 * Supplies the health score section as a stream that joins the stored score with its three
 * component values. Meanwhile it fetches the user's profile image URL and saves it to preferences.
 * getHealthscoreSection creates the preference store and starts the image fetch. cancel disposes
 * the current fetch and unregisters the store's listener, so getHealthscoreSection must have run
 * before it. The fetch follows next links page by page until a page's first medium has formats.
 */
package com.ralnoto.tracker.shared.features.healthscore.section.repository

import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.healthscore.domain.HealthscoreComponentsDomainModel
import com.ralnoto.tracker.shared.features.healthscore.domain.HealthscoreMeDomainModel
import com.ralnoto.tracker.shared.features.healthscore.section.domain.IHealthscoreSectionRepository
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.MediumType
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import api.healthscore.HealthScorePreferenceStore
import app.network.paging.findLinkHref
import app.catalog.repository.AssetRepository
import app.catalog.repository.ScoreRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class HealthscoreSectionRepository(private val sharedPreferencesManager: AppPreferences) : IHealthscoreSectionRepository {

    /**
     * Set on each getHealthscoreSection call. Because it is lateinit, calling cancel before that
     * throws.
     */
    private lateinit var hsSectionDataSource: HealthScorePreferenceStore
    /**
     * Holds the latest profile or paging subscription. Each new page overwrites it, so cancel
     * stops only the request still in flight.
     */
    private var pendingRequest: Disposable? = null

    override fun getHealthscoreSection(): Observable<DomainModelCollection> {
        hsSectionDataSource = HealthScorePreferenceStore(sharedPreferencesManager)
        requestProfileImage()
        // combineLatest emits only after both sources have emitted, then again whenever either one
        // emits. Each emission pairs the newest score with the newest complete components.
        return Observable.combineLatest(
            hsSectionDataSource.observeHealthscore(),
            hsSectionDataSource.components.filter { components -> hasAllHealthscoreComponents(components) },
            BiFunction<HealthscoreMeDomainModel, Components, DomainModelCollection> { me, components -> buildDomainModel(me, components) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Components missing any of lifestyle, body or feeling are dropped, so incomplete values never
     * reach buildDomainModel.
     */
    private fun hasAllHealthscoreComponents(components: Components): Boolean {
        return java.util.Arrays.asList(components.lifestyle, components.body, components.feeling).all { it != null }
    }

    /**
     * Rounds each component to an Int, for example 512.6 to 513. The score model is listed before
     * the components model.
     */
    private fun buildDomainModel(meItem: HealthscoreMeDomainModel, componentsItem: Components): DomainModelCollection {
        val components = HealthscoreComponentsDomainModel(
            lifestyle = componentsItem.lifestyle?.roundToInt(),
            body = componentsItem.body?.roundToInt(),
            feeling = componentsItem.feeling?.roundToInt(),
            maxValue = 1000
        )
        return DomainModelCollection(java.util.Arrays.asList<DomainModel>(meItem, components))
    }

    override fun cancel() {
        pendingRequest?.dispose()
        hsSectionDataSource.unregisterListener()
    }

    private fun requestProfileImage() {
        // Disposes any earlier chain so that repeated section requests do not leave several image
        // fetches running.
        pendingRequest?.dispose()

        val assetRepository = AssetRepository()
        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // and the preference write run there. Errors are only logged.
        pendingRequest = ScoreRepository().fetchUser()
                .flatMap<CollectionModel<MediumModel>> { user ->
                    assetRepository.getMediums(user, MediumType.PROFILE_TYPE)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { collectionModel -> onProfileCollectionReceived(assetRepository, collectionModel) },
                        { e -> logProfileError(e) }
                )
    }

    private fun onProfileCollectionReceived(assetRepository: AssetRepository, collectionModel: CollectionModel<MediumModel>) {
        // True only when the page has a first medium with at least one format. A null or empty
        // data list counts as having no formats.
        val hasFormats = collectionModel.data?.firstOrNull()?.formats?.isNotEmpty() == true

        if (hasFormats) {
            saveProfileImageUrl(collectionModel, assetRepository)
        } else {
            val nextLink = collectionModel.links?.let { links -> links.findLinkHref("next") }
            // With no next link, or an empty one, the search stops and the stored avatar is left
            // unchanged.
            if (!nextLink.isNullOrEmpty()) {
                collectionModel.links
                        ?.let { links -> links.findLinkHref("next") }
                        ?.let { link -> fetchNextMediumPage(link, assetRepository) }
            }
        }
    }

    private fun logProfileError(e: Throwable) {
        ErrorReporter.logThrowable("HealthscoreSectionRepository", e)
    }

    private fun fetchNextMediumPage(link: String, assetRepository: AssetRepository) {
        pendingRequest = assetRepository.getMediumsByLink(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { collectionModel -> onMediumCollectionReceived(assetRepository, collectionModel) },
                        { e -> logMediumError(e) }
                )
    }

    /**
     * Applies the same rule as onProfileCollectionReceived to later pages. Paging goes on until a
     * page has formats or runs out of links.
     */
    private fun onMediumCollectionReceived(assetRepository: AssetRepository, collectionModel: CollectionModel<MediumModel>) {
        val hasFormats = collectionModel.data?.firstOrNull()?.formats?.isNotEmpty() == true

        if (hasFormats) {
            saveProfileImageUrl(collectionModel, assetRepository)
        } else {
            val nextLink = collectionModel.links?.let { links -> links.findLinkHref("next") }
            if (!nextLink.isNullOrEmpty()) {
                collectionModel.links
                        ?.let { links -> links.findLinkHref("next") }
                        ?.let { link -> fetchNextMediumPage(link, assetRepository) }
            }
        }
    }

    private fun logMediumError(e: Throwable) {
        ErrorReporter.logThrowable("HealthscoreSectionRepository", e)
    }

    private fun saveProfileImageUrl(collectionModel: CollectionModel<MediumModel>?, assetRepository: AssetRepository) {
        // Takes the href of the image format of the first medium. If no medium or image format is
        // found, it falls back to an empty string, which is still written.
        val href = collectionModel?.data?.let { data ->
            data.firstOrNull()?.let { medium ->
                assetRepository.findFormat(medium.formats.orEmpty(), FormatType.IMAGE_TYPE)
                        ?.href
            }
        }.orEmpty()
        sharedPreferencesManager.setUserAvatar(href)
    }
}
