package com.fenveria.connections.samsunghealth.biomarker

import app.extradata.BodyService
import com.fenveria.connections.samsunghealth.SamsungHealthStore
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.removeShealthOriginId
import com.fenveria.connections.samsunghealth.model.samsung.BaseShealthModel
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.SampleNetwork
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Uploads samples read from Samsung Health to the backend.
 * Samples are never updated, and nothing is written back to Samsung Health.
 */
abstract class BaseSampleSync<ShealthModelType : BaseShealthModel, K : BaseSourceNetwork> :
    BaseHealthSync<ShealthModelType, K, SampleNetwork>() {

    /**
     * A stored time of 0 means no earlier sync. Reading then starts at defaultSyncFrom, and
     * notOwnDataFilter is combined with a condition on the translator's start time key. Later runs
     * use notOwnDataFilter alone.
     */
    override fun syncFromSamsung(dataStore: HealthDataStore, link: String): Completable {
        val fromSyncDateKey = storageKey
        var lastSyncTime = SamsungSyncPrefs.getLongValue(fromSyncDateKey)
        var defaultSync = false
        if (lastSyncTime == 0L) {
            defaultSync = true
            lastSyncTime = getDefaultSyncFrom()
        }

        // Taken once, so the read's end time and the stored sync time are the same value. Samples
        // newer than it are read on the next run.
        val currentTime = System.currentTimeMillis()
        val filter = if (defaultSync) HealthDataResolver.Filter.and(
            notOwnDataFilter,
            HealthDataResolver.Filter.greaterThan(translator.startTimeKey, lastSyncTime)
        ) else notOwnDataFilter
        return SamsungHealthStore.readData(
            dataStore,
            lastSyncTime,
            currentTime,
            filter,
            translator
        )
            .map { toSampleNetwork(it) }
            .toList()
            .flatMapCompletable { syncedSamples ->
                if (syncedSamples.isNotEmpty()) {
                    // Only a non-empty list is uploaded, and only uploaded samples have their
                    // origin ids recorded.
                    BodyService.uploadSamples(syncedSamples).doOnComplete {
                        storeOriginIds(syncedSamples)
                    }
                } else {
                    Completable.complete()
                }
            }.doOnComplete {
                // Stored under storageKey, the key read at the start, so the next run starts
                // from currentTime.
                SamsungSyncPrefs.putLongWithSyncTime(currentTime, storageKey)
            }.andThen(Completable.defer { Completable.complete() })
    }

    /**
     * Samples without an originId are skipped. Ids go through removeShealthOriginId() before they
     * are added to the set under syncIdPrefix + storageKey.
     */
    private fun storeOriginIds(savedSamples: List<SampleNetwork>) {
        val ids = mutableListOf<String>()
        savedSamples.forEach { it.originId?.let { originId -> ids += originId.removeShealthOriginId() } }
        SamsungSyncPrefs.addAllToSet(syncIdPrefix + storageKey, ids)
    }

    override fun combineForDownload(
        externalItems: List<ShealthModelType>,
        fenveriaItems: List<K>
    ): List<K> {
        // Keeps backend items whose id matches no Samsung item's custom id. A Samsung item without
        // custom adds null to the list.
        val shealthIds = externalItems.map { it.custom?.id }
        return fenveriaItems.filter { shealthIds.contains(it.id) == false }
    }

    @Throws(IllegalAccessException::class)
    override fun toResource(
        externalData: ShealthModelType,
        fenveriaData: K
    ): SampleNetwork {
        // Sample syncs only go from Samsung Health to the backend, so this and the overrides below
        // throw IllegalAccessException on every call.
        throw IllegalAccessException("Can not update samples")
    }

    @Throws(IllegalAccessException::class)
    override fun prepareUpload(data: ShealthModelType): Observable<SampleNetwork> {
        throw IllegalAccessException("can not syncToAcmefit samples from acmefit to samsung")
    }

    /**
     * Every external item is uploaded; nothing is filtered out here.
     */
    override fun combineForUpload(
        externalItems: List<ShealthModelType>,
        fenveriaItems: List<K>
    ): List<ShealthModelType> {
        return externalItems
    }


    /**
     * Convert an item from samsung to the format used by the backend.
     */
    abstract fun toSampleNetwork(item: ShealthModelType): SampleNetwork

    // The sample type sent with each item ("heart", "step", "sleep", ...).
    abstract val dataType: String

    override val resourceLink: String
        @Throws(IllegalAccessException::class) get() {
        throw IllegalAccessException("can not syncToAcmefit samples from acmefit to samsung")
    }

    override val networkType: Class<K>
        @Throws(IllegalAccessException::class) get() {
        throw IllegalAccessException("can not syncToAcmefit samples from acmefit to samsung")
    }
}
