package com.fenveria.connections.samsunghealth.biomarker

import app.sync.prefs.PreferenceStore
import app.sync.DataImporter
import app.extradata.FenveriaSdk
import com.fenveria.connections.samsunghealth.SamsungHealthStore
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.model.samsung.BaseShealthModel
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.LogEvent
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Base functionality for all data syncs.
 */
abstract class BaseHealthSync<ShealthModelType : BaseShealthModel, W : BaseSourceNetwork, K : BaseUploadResource> :
    DataImporter<ShealthModelType, HealthData, W, K>() {

    /**
     * Passed into each uploaded item as its source.
     */
    open val sourceName = "SamsungHealth"
    override val storage: PreferenceStore = SamsungSyncPrefs
    override val originPrefix = "samsunghealth-"

    abstract val translator: HealthDataMapper<ShealthModelType, W>

    // Matches data that this app wrote to Samsung Health.
    private val ownDataFilter =
        HealthDataResolver.Filter.eq("pkg_name", FenveriaSdk.getContext().packageName)
    /**
     * Matches records whose pkg_name is not this app's package, so imports skip data this app
     * exported and do not bring it back in.
     */
    protected val notOwnDataFilter: HealthDataResolver.Filter = HealthDataResolver.Filter.not(ownDataFilter)

    /**
     * Reads the items in the given time range; a failed read yields an empty list.
     */
    open fun readSamples(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: HealthDataResolver.Filter,
        translator: HealthDataMapper<ShealthModelType, W>
    ): Observable<List<ShealthModelType>> =
        SamsungHealthStore.readDataAsList(
            dataStore,
            startTime,
            endTime,
            filter,
            translator
        ).onErrorReturn { listOf() }

    /**
     * Syncs the data from samsung health to the backend.
     * Data that this app wrote to Samsung Health is skipped.
     */
    open fun syncFromSamsung(dataStore: HealthDataStore, link: String): Completable {
        // A stored time of 0 means never synced, so reading falls back to defaultSyncFrom and also
        // filters on the translator's start time key.
        val fromSyncDateKey = storageKey
        var from = SamsungSyncPrefs.getLongValue(fromSyncDateKey)
        var defaultSync = false
        if (from == 0L) {
            from = getDefaultSyncFrom()
            defaultSync = true
            syncFromTime = from
        }

        // End of the read range.
        val now = System.currentTimeMillis()
        val filter = if (defaultSync) HealthDataResolver.Filter.and(
            notOwnDataFilter,
            HealthDataResolver.Filter.greaterThanEquals(translator.startTimeKey, from)
        ) else notOwnDataFilter

        // Unlike readSamples, a failed read is not replaced by an empty list here.
        val toUpload = SamsungHealthStore.readDataAsList(
            dataStore,
            from,
            now,
            filter,
            translator
        )
        return importData(toUpload, link)
            .andThen(Completable.defer {
                // The result of this check is not used.
                currentItem is List<*>

                Completable.complete()
            })
    }

    /**
     * Writes the backend's data to Samsung Health, updating or inserting depending on the translator.
     */
    @Throws(FenveriaSdkException::class, IllegalAccessException::class)
    fun syncToSamsung(dataStore: HealthDataStore, link: String): Completable {
        // Export progress is stored under resourceLink, a key separate from storageKey,
        // so export and import advance independently.
        var defaultSync = false
        var lastSyncTime = SamsungSyncPrefs.getLongValue(resourceLink)
        if (lastSyncTime == 0L) {
            defaultSync = true
            lastSyncTime = getDefaultSyncFrom()
        }
        val now = System.currentTimeMillis()
        val filter = if (defaultSync) HealthDataResolver.Filter.and(
            ownDataFilter,
            HealthDataResolver.Filter.greaterThan(translator.startTimeKey, lastSyncTime)
        ) else ownDataFilter
        // Reads only records this app already wrote. A failed read yields an empty list, so the
        // export still runs.
        return fetchAllResources(readSamples(
            dataStore,
            lastSyncTime,
            now,
            filter,
            translator
        ), link)
            .flatMapCompletable { data ->
                when (translator.isRefreshed) {
                    // The translator decides whether backend data replaces existing records or is
                    // added as new ones.
                    true -> SamsungHealthStore.updateData(dataStore, data, translator)
                    false -> SamsungHealthStore.insertData(dataStore, data, translator)
                }
            }
            .doOnComplete {
                // Stored under the same key read at the start of this method.
                SamsungSyncPrefs.putLongWithSyncTime(now, resourceLink)
            }.onErrorResumeNext {
                // Any failure is logged as an ERROR LogEvent with the translator's sourceName. The
                // stream then continues with Completable.complete() instead of the error.
                EventBus.dispatch(
                    LogEvent(
                        EventLevel.ERROR,
                        "Export " + translator.getSourceName() + " failed. Reason: \n$it"
                    )
                )
                Completable.complete()
            }
    }
}
