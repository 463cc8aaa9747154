/*
 * Turns heart-rate values from exercise live data into "heart" samples for BaseSampleSync. Each
 * sample is a single point in time, with no end date, and it is sent as an upsert keyed by the
 * origin id derived from the sample uuid.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.LiveDataMapper
import com.fenveria.connections.samsunghealth.model.samsung.SLiveData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.HeartRateSampleNetwork
import com.fenveria.network.model.SampleNetwork
import java.util.Date

class LiveHeartRateTranslator :
        BaseSampleSync<SLiveData, BaseSourceNetwork>() {
    /**
     * A new LiveDataMapper on each read, also returned as dataSource.
     */
    override val translator: HealthDataMapper<SLiveData, BaseSourceNetwork>
        get() = LiveDataMapper()

    override val storageKey: String
        get() = SamsungSyncPrefs.exerciseLiveDataSyncDateKey

    override val dataType: String
        get() = "heart"

    override fun toSampleNetwork(data: SLiveData): SampleNetwork {
        return HeartRateSampleNetwork(action = "upsert",
                type = dataType,
                originId = data.uuid.shealthOriginId(),
                source = sourceName,
                startDate = Date(data.startTime),
                endDate = null,
                bpm = data.heartRate?.toInt()
        )
    }

    override val dataSource: NetworkSourceAdapter<SLiveData, HealthData, BaseSourceNetwork>
        get() = translator
}
