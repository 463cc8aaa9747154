/*
 * Syncs Samsung Health heart-rate readings with the server's heart-rate records in both directions
 * through BaseHealthSync. Uploads carry only the start time, beats value, origin id and source.
 * The combine methods find the readings missing on each side by comparing derived origin ids and
 * custom ids.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.HeartRateMapper
import com.fenveria.connections.samsunghealth.model.samsung.SHeartRate
import com.fenveria.network.model.HeartRateNetwork
import com.fenveria.network.model.HeartRateToUploadNetwork
import io.reactivex.Observable
import java.util.Date

class HeartRateTranslator : BaseHealthSync<SHeartRate, HeartRateNetwork, HeartRateToUploadNetwork>() {
    /**
     * A new HeartRateMapper on each read, also returned as dataSource.
     */
    override val translator: HealthDataMapper<SHeartRate, HeartRateNetwork>
        get() = HeartRateMapper()

    override val resourceLink: String
        get() = SamsungSyncPrefs.heartrateSyncDateKey
    override val storageKey: String
        get() = SamsungSyncPrefs.heartrate2SyncDateKey
    override val dataSource: NetworkSourceAdapter<SHeartRate, HealthData, HeartRateNetwork>
        get() = translator
    override val networkType: Class<HeartRateNetwork>
        get() = HeartRateNetwork::class.java

    /**
     * Keeps the server record's origin id, so an update addresses the record that already exists.
     */
    override fun toResource(externalData: SHeartRate, fenveriaData: HeartRateNetwork): HeartRateToUploadNetwork {
        return HeartRateToUploadNetwork(
            Date(externalData.startTime),
            externalData.heartRate,
            fenveriaData.originId,
            sourceName
        )
    }

    override fun prepareUpload(data: SHeartRate): Observable<HeartRateToUploadNetwork> {
        // Builds the record lazily on subscription; the origin id is derived from the reading's
        // uuid because no server record exists yet.
        return Observable.fromCallable {
            HeartRateToUploadNetwork(
                Date(data.startTime),
                data.heartRate,
                originId = data.uuid.shealthOriginId(),
                source = sourceName
            )
        }
    }

    override fun combineForUpload(externalItems: List<SHeartRate>, fenveriaItems: List<HeartRateNetwork>): List<SHeartRate> {
        // Keeps only readings whose derived origin id is absent from the server list, e.g. server
        // [a] and device [a, b] give [b].
        val ids = fenveriaItems.map { networkItem -> networkItem.originId }
        return externalItems.filter { externalItem -> !ids.contains(externalItem.uuid.shealthOriginId()) }
    }

    override fun combineForDownload(externalItems: List<SHeartRate>, fenveriaItems: List<HeartRateNetwork>): List<HeartRateNetwork> {
        // Keeps server records not referenced by any device reading's custom id.
        val ids = externalItems.map { healthDataItem -> healthDataItem.custom?.id }
        return fenveriaItems.filter { networkItem -> !ids.contains(networkItem.id) }
    }
}
