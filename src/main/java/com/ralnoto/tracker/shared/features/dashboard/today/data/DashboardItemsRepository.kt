/*
 * Builds the dashboard's item list from a saved order of item ids and measurements fetched from
 * the measurement service, and publishes each result as a DomainModelCollection through a
 * BehaviorSubject. getDashboardItemsCollection replaces the subject, stores the dashboard id and
 * starts load. load turns each id into a Single and collects the results on the io scheduler. Each
 * successful fetch also overwrites a snapshot field. The edit methods rewrite the saved order in
 * AppPreferences and re-emit from those snapshots without fetching. getItemsByIds is a separate
 * path that fetches each needed source at most once and zips the results.
 */
package com.ralnoto.tracker.shared.features.dashboard.today.data

import api.service.MeasurementService
import app.catalog.repository.SummaryRepository
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemsDomainModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

class DashboardItemsRepository(
        private val preferencesManager: AppPreferences,
        private val summariesDataSource: MeasurementService = SummaryRepository()
) : DashboardRepository {

    /**
     * Subscription of the latest load; disposing it in load or cancel drops a fetch still in
     * flight so it cannot emit later.
     */
    private var disposable: Disposable? = null
    /**
     * Set only by getDashboardItemsCollection and reused by emit, reset, removeItem, reorderItems
     * and hideItem.
     */
    private var dashboardId = 0
    /**
     * Snapshots start as default-constructed models, so snapshot emissions before the first
     * successful fetch carry those defaults.
     */
    private var summarySnapshot = SummaryModel()
    private var weightSnapshot = WeightModel()
    private var bmiSnapshot = BmiModel()
    /**
     * Replaced on every getDashboardItemsCollection call; anything emitted before the first call
     * goes to a subject no caller has been handed.
     */
    private var subject: BehaviorSubject<DomainModelCollection> = BehaviorSubject.create()

    /**
     * With useSnapshotOnError, a failed fetch still emits the snapshot items along with the error
     * instead of an error alone.
     */
    private fun load(dashboardId: Int, useSnapshotOnError: Boolean = false) {
        disposable?.dispose()
        // flatMapSingle subscribes to all singles at once, and toList gathers results in the order
        // they succeed. The first failing Single sends the chain to the error handler, which
        // discards any results already received.
        disposable = Observable.fromCallable { createSingles(dashboardId) }
                .flatMapIterable { it }
                .flatMapSingle { it }
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { list -> subject.onNext(DomainModelCollection(DashboardItemsDomainModel(list))) },
                        { e ->
                            if (useSnapshotOnError) {
                                subject.onNext(DomainModelCollection(DashboardItemsDomainModel(snapshotItems(dashboardId)), throwable = e))
                            } else {
                                subject.onNext(DomainModelCollection(throwable = e))
                            }
                        }
                )
    }

    /**
     * Produces one Single per displayed id. An unsupported id yields an error Single, which fails
     * the whole load.
     */
    private fun createSingles(dashboardId: Int): List<Single<out DashboardItemModel>> {
        // The summary is fetched once and shared by all summary-based items
        val summariesCachedSingle = summariesDataSource.fetchSummary()
                .doOnSuccess { summarySnapshot = it }
                .cache()
        // Unlike the summary, these are not cached, so each occurrence of id 7 or 8 subscribes and
        // fetches separately.
        val weightSingle = summariesDataSource.fetchWeight().doOnSuccess { weightSnapshot = it }
        val bmiSingle = summariesDataSource.fetchBmi().doOnSuccess { bmiSnapshot = it }

        return takeItemIds(dashboardId)
                .map { id ->
                    when (id) {
                        0 -> summariesCachedSingle.map { DashboardItemModel.LongCountItem(value = it.asleep) }
                        1 -> summariesCachedSingle.map { DashboardItemModel.DoubleRatioItem(value = it.energy) }
                        2 -> summariesCachedSingle.map { DashboardItemModel.LongTotalItem(value = it.steps) }
                        3 -> summariesCachedSingle.map { DashboardItemModel.DoublePercentItem(value = it.distance) }
                        4 -> summariesCachedSingle.map { DashboardItemModel.LongTimeItem(value = it.duration) }
                        5 -> summariesCachedSingle.map { DashboardItemModel.LongQuantityItem(value = it.workouts) }
                        6 -> summariesCachedSingle.map { DashboardItemModel.DoubleAmountItem(value = it.ascent) }
                        7 -> weightSingle.map { DashboardItemModel.DoubleAverageItem(value = it.mass) }
                        8 -> bmiSingle.map { DashboardItemModel.DoubleScoreItem(value = it.bmi) }
                        else -> Single.error(Exception("dashboardItemsSingles: unsupported dashboard item id $id"))
                    }
                }
    }

    /**
     * dashboardId is used as a count of leading ids. With saved order [0,2,1,3] and dashboardId 3,
     * this returns [0,2,1]. With dashboardId 0 it returns an empty list, so load emits an empty
     * item list. A negative value makes take throw IllegalArgumentException.
     */
    private fun takeItemIds(dashboardId: Int): List<Int> {
        val ids = preferencesManager.getDashboardItemsOrder().let {
            it.ifEmpty { orderOrDefault() }
        }
        return ids.take(dashboardId)
    }

    private fun orderOrDefault(): List<Int> {
        // The default is written only while the dashboard is unmodified. After that, an empty
        // saved order stays empty and shows no items.
        val ids = if (!preferencesManager.isDashboardModified()) {
            // Default order: sleep, steps, energy, distance
            val defaultIdsOrder = listOf(0, 2, 1, 3)
            preferencesManager.saveItemsOrder(defaultIdsOrder)
            // Reads back from preferences rather than returning the literal, so the result is
            // whatever the store holds after saving.
            preferencesManager.getDashboardItemsOrder()
        } else {
            emptyList()
        }
        return ids
    }

    /**
     * Rebuilds items from the last fetched values without any network call. Unsupported ids are
     * logged and dropped rather than failing.
     */
    private fun snapshotItems(dashboardId: Int): List<DashboardItemModel> {
        return takeItemIds(dashboardId).mapNotNull { id ->
            when (id) {
                0 -> DashboardItemModel.LongCountItem(value = summarySnapshot.asleep)
                1 -> DashboardItemModel.DoubleRatioItem(value = summarySnapshot.energy)
                2 -> DashboardItemModel.LongTotalItem(value = summarySnapshot.steps)
                3 -> DashboardItemModel.DoublePercentItem(value = summarySnapshot.distance)
                4 -> DashboardItemModel.LongTimeItem(value = summarySnapshot.duration)
                5 -> DashboardItemModel.LongQuantityItem(value = summarySnapshot.workouts)
                6 -> DashboardItemModel.DoubleAmountItem(value = summarySnapshot.ascent)
                7 -> DashboardItemModel.DoubleAverageItem(value = weightSnapshot.mass)
                8 -> DashboardItemModel.DoubleScoreItem(value = bmiSnapshot.bmi)
                else -> {
                    ErrorReporter.logDebug("loadSnapshotItems: unsupported dashboard item id $id")
                    null
                }
            }
        }
    }

    /**
     * Adds at most one Single per source, in the order summary, weight, BMI. If the ids contain
     * nothing from 0 to 8, the list is empty.
     */
    private fun requiredSummarySingles(ids: List<Int>): List<Single<*>> {
        val singles = mutableListOf<Single<*>>()
        if (ids.any { it in 0..6 }) {
            singles.add(summariesDataSource.fetchSummary())
        }
        if (ids.any { it == 7 }) {
            singles.add(summariesDataSource.fetchWeight())
        }
        if (ids.any { it == 8 }) {
            singles.add(summariesDataSource.fetchBmi())
        }
        return singles
    }

    private fun mapSummariesToDashboardItems(list: List<Any>, ids: List<Int>): List<DashboardItemModel> {
        // Zip results arrive as untyped values, so each model is picked out by type. A source that
        // was not fetched stays null, and the item gets a null value.
        val summary = list.filterIsInstance<SummaryModel>().firstOrNull()
        val weight = list.filterIsInstance<WeightModel>().firstOrNull()
        val bmi = list.filterIsInstance<BmiModel>().firstOrNull()
        return ids.mapNotNull { id ->
            when (id) {
                0 -> DashboardItemModel.LongCountItem(value = summary?.asleep)
                1 -> DashboardItemModel.DoubleRatioItem(value = summary?.energy)
                2 -> DashboardItemModel.LongTotalItem(value = summary?.steps)
                3 -> DashboardItemModel.DoublePercentItem(value = summary?.distance)
                4 -> DashboardItemModel.LongTimeItem(value = summary?.duration)
                5 -> DashboardItemModel.LongQuantityItem(value = summary?.workouts)
                6 -> DashboardItemModel.DoubleAmountItem(value = summary?.ascent)
                7 -> DashboardItemModel.DoubleAverageItem(value = weight?.mass)
                8 -> DashboardItemModel.DoubleScoreItem(value = bmi?.bmi)
                else -> {
                    ErrorReporter.logDebug("mapSummariesToDashboardItems: unsupported dashboard item id $id")
                    null
                }
            }
        }
    }

    /**
     * Emits snapshot values for the stored dashboardId, so edits show up immediately without
     * waiting for a fetch.
     */
    private fun emit(dashboardId: Int) {
        subject.onNext(DomainModelCollection(DashboardItemsDomainModel(snapshotItems(dashboardId))))
    }

    override fun reset() {
        emit(dashboardId)
    }

    override fun reorderItems(itemIds: List<Int>) {
        preferencesManager.saveItemsOrder(itemIds)
        emit(dashboardId)
    }

    override fun cancel() {
        disposable?.dispose()
    }

    override fun getDashboardItemsCollection(dashboardId: Int): Observable<DomainModelCollection> {
        // A fresh subject per call means earlier returned streams receive nothing further.
        subject = BehaviorSubject.create()
        this.dashboardId = dashboardId
        // Loading starts before the stream is returned; the BehaviorSubject replays the latest
        // value to a late subscriber.
        load(dashboardId)
        return subject
                .toFlowable(BackpressureStrategy.LATEST)
                .toObservable()
    }

    /**
     * i is an item id, not a position; minus removes only the first element equal to it.
     */
    override fun removeItem(i: Int) {
        val items = preferencesManager.getDashboardItemsOrder()
        val newList = items.minus(i)
        preferencesManager.saveItemsOrder(newList)
        emit(dashboardId)
    }

    override fun getItemsByIds(dashboardItemIds: List<Int>): Single<DashboardItemsDomainModel> {
        val singles = requiredSummarySingles(dashboardItemIds)
        // Fails fast instead of zipping an empty list when no id maps to a source.
        if (singles.isEmpty()) {
            return Single.error(NoSuchElementException("List of dashboard ids is empty or ids are incorrect"))
        }
        // Each source was fetched once, so ids 0 to 6 all read the same summary.
        return Single.zip(singles) { list ->
            mapSummariesToDashboardItems(list.toList(), dashboardItemIds)
        }.map { DashboardItemsDomainModel(it) }
                .subscribeOn(Schedulers.io())
    }

    override fun hideItem(i: Int) {
        // Appends the item to the saved order, dropping duplicates, and reloads with a snapshot fallback
        val items = preferencesManager.getDashboardItemsOrder()
        // toSet keeps insertion order, so an id already present keeps its position and is not
        // moved to the end.
        val newList = items.plus(i).toSet()
        preferencesManager.saveItemsOrder(newList)
        // The snapshot emission shows the new order at once. The following load replaces it with
        // fresh values, or re-emits snapshot values with the error if fetching fails.
        emit(dashboardId)
        load(dashboardId, useSnapshotOnError = true)
    }

    /**
     * Offers one item of each type, leaving out those whose type is already in the saved order, as
     * a single emission.
     */
    override fun getMoreDashboardItems(): Observable<DomainModelCollection> {
        val allItems = listOf(
                DashboardItemModel.LongCountItem(),
                DashboardItemModel.DoubleRatioItem(),
                DashboardItemModel.LongTotalItem(),
                DashboardItemModel.DoublePercentItem(),
                DashboardItemModel.LongTimeItem(),
                DashboardItemModel.LongQuantityItem(),
                DashboardItemModel.DoubleAmountItem(),
                DashboardItemModel.DoubleAverageItem(),
                DashboardItemModel.DoubleScoreItem()
        )
        val itemsInUse = preferencesManager.getDashboardItemsOrder()
        return Observable.just(
                DomainModelCollection(
                        items = allItems.filter { !itemsInUse.contains(it.type) }
                )
        )
    }
}
