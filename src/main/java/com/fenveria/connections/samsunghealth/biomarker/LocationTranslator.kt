/*
 * Turns exercise location points from Samsung Health into "location" samples for BaseSampleSync.
 * Each point becomes a single-time upsert keyed by its derived origin id. It carries latitude,
 * longitude and accuracy, and leaves altitude and speed null.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.LocationMapper
import com.fenveria.connections.samsunghealth.model.samsung.SLocationData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.LocationSampleNetwork
import com.fenveria.network.model.SampleNetwork
import java.util.Date

class LocationTranslator : BaseSampleSync<SLocationData, BaseSourceNetwork>() {
    /**
     * A new LocationMapper on each read, also returned as dataSource.
     */
    override val translator: HealthDataMapper<SLocationData, BaseSourceNetwork>
        get() = LocationMapper()

    override val storageKey: String
        get() = SamsungSyncPrefs.exerciseLocationDataSyncDateKey

    override val dataType: String
        get() = "location"

    override fun toSampleNetwork(data: SLocationData): SampleNetwork {
        // Upsert under the derived origin id makes a repeated point replace its earlier sample
        // instead of adding a duplicate.
        return LocationSampleNetwork(action = "upsert",
               type = dataType,
               originId = data.uuid.shealthOriginId(),
               source = sourceName,
               startDate = Date(data.startTime),
               endDate = null,
                latitude = data.latitude,
               longitude = data.longitude,
               altitude = null,
               accuracy = data.accuracy,
               speed = null
        )
    }

    override val dataSource: NetworkSourceAdapter<SLocationData, HealthData, BaseSourceNetwork>
        get() = translator
}
