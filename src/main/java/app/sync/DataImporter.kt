/*
 * Imports external items into a paginated web resource and can also fetch and filter server
 * resources for download. importData reads a stored sync time, queries the server for resources in
 * a time window and zips them with each external batch. fetchResourceDetails then posts updates
 * for external items that already exist on the server and passes on only the rest. Subclasses pick
 * what to upload (combineForUpload) and build each payload (prepareUpload); postData sends it. The
 * fields lastOriginId, syncFromTime and currentItem are shared by these steps within a run, and
 * the outcome is saved to storage for the next run.
 */
package app.sync

import com.fenveria.common.util.DateFormatter
import app.sync.prefs.PreferenceStore
import app.sync.entity.UuidTimedEntity
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.model.CustomCall
import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import app.extradata.CustomCallService
import app.extradata.NetworkPaginator
import com.fenveria.storage.AppInfoHolder
import com.fenveria.storage.SessionStorage
import app.locale.AppSchedulerProvider
import app.locale.findHrefByRel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import java.util.Date
import java.util.concurrent.TimeUnit

abstract class DataImporter<ExternalDataModel : UuidTimedEntity, ExternalDataType, W : BaseSourceNetwork, K : BaseUploadResource>(
) {
    abstract val storage: PreferenceStore
    abstract val resourceLink: String
    abstract val storageKey: String
    abstract val originPrefix: String
    abstract val networkType: Class<W>
    abstract val dataSource: NetworkSourceAdapter<ExternalDataModel, ExternalDataType, W>
    val syncIdPrefix = "sync_ids_"
    private val firstSyncKey = "first_sync"

    // Origin id of the first item to upload; that item is posted with the synchronous header.
    private var lastOriginId: String? = ""
    /**
     * Set only when no sync time is stored yet. A nonzero value is also saved under firstSyncKey +
     * storageKey when a run ends, whether it completes or fails.
     */
    protected var syncFromTime: Long = 0L
    /**
     * Holds the item most recently given to prepareUpload, so that on error its startTime can be
     * saved as the point the next run resumes from.
     */
    protected var currentItem: ExternalDataModel? = null

    abstract fun combineForDownload(
        externalData: List<ExternalDataModel>, fenveriaData: List<W>
    ): List<W>

    abstract fun combineForUpload(
        externalData: List<ExternalDataModel>, fenveriaData: List<W>
    ): List<ExternalDataModel>

    /**
     * Errors never reach the caller: any failure is reported on the EventBus and the Completable
     * still completes.
     */
    fun importData(dataObservable: Observable<List<ExternalDataModel>>, link: String): Completable =
        storage.getLongValue(storageKey).let { stored ->
            if (stored == 0L) {
                syncFromTime = getDefaultSyncFrom()
                syncFromTime
            } else {
                stored
            }
        }.let { syncFrom ->
            val before = System.currentTimeMillis()
            dataObservable.flatMap {
                if (it.isNotEmpty()) {
                    val params = mapOf(
                        "before" to DateFormatter.formatDate(Date(before)),
                        "from" to DateFormatter.formatDate(Date(earliestStartTime(it, syncFrom)))
                    )
                    val queryPaginator =
                        NetworkPaginator(link, true, networkType, AppSchedulerProvider())
                    zipResults(Observable.just(it), queryPaginator.getAll(params))
                } else {
                    zipResults(
                        Observable.just(emptyList<ExternalDataModel>()),
                        Observable.just(emptyList<W>())
                    )
                }
            }.flatMap { fetchResourceDetails(it, link) }.map {
                combineForUpload(it.first, it.second)
            }.flatMap {
                if (it.isNotEmpty()) {
                    // For the first item only, prepareUpload is called an extra time and blocked
                    // on to learn its originId. postData adds the synchronous header to the
                    // payload carrying that id.
                    lastOriginId = prepareUpload(it.first()).blockingFirst().originId
                }
                Observable.fromIterable(it)
            }.flatMap {
                currentItem = it
                prepareUpload(it)
            }.flatMap { resource ->
                postData(link, resource).doOnComplete {
                    // The set stores ids with originPrefix removed, keyed by syncIdPrefix +
                    // storageKey.
                    resource.originId?.let { id ->
                        storage.addToSet(syncIdPrefix + storageKey, id.removePrefix(originPrefix))
                    }
                }
            }.doOnError {
                val item = currentItem
                // Nothing is saved if no item has reached prepareUpload yet, because currentItem
                // is then null.
                if (item !is List<*> && item is UuidTimedEntity) {
                    storage.putLongWithSyncTime(item.startTime, storageKey)
                    if (syncFromTime != 0L) {
                        storage.putLong(syncFromTime, firstSyncKey + storageKey)
                    }
                }
            }.doOnComplete {
                // After a full success, the next run starts from now.
                storage.putLongWithSyncTime(System.currentTimeMillis(), storageKey)
                if (syncFromTime != 0L) {
                    storage.putLong(syncFromTime, firstSyncKey + storageKey)
                }
            }.ignoreElements().onErrorResumeNext {
                EventBus.dispatch(
                    FenveriaEvent(
                        EventLevel.ERROR, "Import ${dataSource.getSourceName()} failed." + " Reason: \n$it"
                    )
                )
                Completable.complete()
            }
        }


    /**
     * Uses resourceLink, not storageKey, as the storage key for its last sync time and queries by
     * modification time. Only resources with no source, or whose source is this app's name, are
     * kept after combineForDownload.
     */
    protected fun fetchAllResources(
        dataObservable: Observable<List<ExternalDataModel>>, link: String
    ): Single<List<W>> {
        val lastSync = storage.getLongValue(resourceLink).let {
            if (it == 0L) {
                getDefaultSyncFrom()
            } else {
                it
            }
        }
        val now = System.currentTimeMillis()

        val params = mapOf(
            "modifiedBefore" to DateFormatter.formatDate(Date(now)),
            "modifiedFrom" to DateFormatter.formatDate(Date(lastSync))
        )

        return NetworkPaginator(link, true, networkType, AppSchedulerProvider()).getAll(params)
            .flatMap { zipResults(dataObservable, Observable.just(it)) }.map {
                combineForDownload(it.first, it.second)
            }.flatMapIterable { it }.filter { (it.source == null) || (it.source == AppInfoHolder.getAppInfo().appName) }.toList()
    }

    protected fun getDefaultSyncFrom(): Long {
        val userEntity = SessionStorage.UserInfoStore.getUserInfo()
        val joinDate = userEntity?.joinTime ?: 0L
        // Goes back at most seven days but never before the user's join time. With no user info
        // the join time is 0, so the result is now minus seven days.
        return maxOf(joinDate, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))
    }

    private fun postData(link: String, data: K) = CustomCallService.call(
        CustomCall.Builder().url(link).authHeader(true).verb(CustomCall.Verb.POST)
            .headers(
                if (data.originId == lastOriginId) {
                    mapOf("X-fenveria-Synchronous" to "true")
                } else {
                    emptyMap()
                }
            ).body(data).build()
    ).onErrorResumeNext { e: Throwable ->
        EventBus.dispatch(
            FenveriaEvent(
                EventLevel.ERROR, "Failed to post data. Reason is: \n $e"
            )
        )
        // A failed post is passed on as an error, so the import stops and resumes from the current item.
        Observable.error(e)
    }

    abstract fun prepareUpload(item: ExternalDataModel): Observable<K>

    private fun earliestStartTime(
        it: List<ExternalDataModel>, startTime: Long
    ): Long {
        return if (it.isNotEmpty()) {
            // Sorting ascending and taking the first element yields the smallest startTime, which
            // is then compared with startTime.
            minOf(it.sortedWith(StartTimeComparator()).first().startTime, startTime)
        } else {
            startTime
        }
    }

    /**
     * Updates the fenveria resources that match the external data and returns
     * the external data that is left unmatched together with the fenveria data.
     */
    open fun fetchResourceDetails(
        dataResult: Pair<List<ExternalDataModel>, List<W>>, link: String
    ): Observable<Pair<List<ExternalDataModel>, List<W>>> {
        val (allExternalData, allFenveriaData) = dataResult
        // Server resources are matched by originId against originPrefix plus the external item's
        // uuid.
        val allWebsIds = allFenveriaData.map { it.originId }
        val matchedExternalData = mutableListOf<ExternalDataModel>()
        // External items match fenveria resources by originPrefix plus uuid.
        allExternalData.map { originPrefix + it.uuid }.forEachIndexed { index, set ->
            if (set in allWebsIds) {
                matchedExternalData.add(allExternalData[index])
            }
        }
        @Suppress("UNCHECKED_CAST")
        return Observable.fromIterable(matchedExternalData).flatMap {
            // Each matched item triggers its own server query by originId; the first resource
            // returned is the one that gets updated.
            val param = mapOf("originId" to originPrefix + it.uuid)
            val queryPaginator = NetworkPaginator(link, true, networkType, AppSchedulerProvider())
            val singleNetwork = queryPaginator.getAll(param).map { data -> data[0] }
            val singleExternal = Observable.just(it)

            Observables.zip(
                singleNetwork, singleExternal
            )
        }.flatMap {
            // The update is posted to the resource's "self" link, with a body built by the
            // subclass's toResource.
            CustomCallService.call(
                CustomCall.Builder().url(
                    it.first.links.findHrefByRel(
                        "self"
                    )
                ).body(
                    toResource(it.second, it.first as W)
                ).verb(CustomCall.Verb.POST).authHeader(true).build()
            )
        }.toList().toObservable().map {
            val allReturnedData =
                allExternalData.toMutableList().also { list -> list.removeAll(matchedExternalData) }
            Pair(allReturnedData.toList(), allFenveriaData)
        }
    }

    abstract fun toResource(
        externalModel: ExternalDataModel, network: W
    ): K

    fun <N : BaseNetwork> zipResults(
        externalData: Observable<List<ExternalDataModel>>, fenveriaData: Observable<List<N>>
    ): Observable<Pair<List<ExternalDataModel>, List<N>>> {
        // ResultZipper is typed on Any, so its result is cast back to the caller's element types.
        @Suppress("UNCHECKED_CAST")
        return Observable.zip(externalData, fenveriaData, ResultZipper) as Observable<Pair<List<ExternalDataModel>, List<N>>>
    }

    /**
     * One shared stateless function that just pairs the two zipped lists in order: external first,
     * server second.
     */
    object ResultZipper : BiFunction<List<Any>, List<Any>, 
                Pair<List<Any>, List<Any>>> {
        override fun apply(
            externalResult: List<Any>, fenveriaResult: List<Any>
        ): Pair<List<Any>, List<Any>> = Pair(externalResult, fenveriaResult)
    }

    /**
     * Orders items by ascending startTime.
     */
    class StartTimeComparator<T : UuidTimedEntity> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1.startTime).compareTo(o2.startTime)
        }
    }
}
