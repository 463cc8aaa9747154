/*
 * Turns Samsung Health binned heart-rate records into "heart" samples for BaseSampleSync to
 * upload. Each record gives one upsert sample spanning its start and end time. Progress is tracked
 * under its own storage key, separate from the live heart-rate samples, which use the same "heart"
 * type.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.HeartRateBinningMapper
import com.fenveria.connections.samsunghealth.model.samsung.SHeartRateBinningData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.HeartRateSampleNetwork
import com.fenveria.network.model.SampleNetwork
import java.util.Date

class HeartRateBinningTranslator :
        BaseSampleSync<SHeartRateBinningData, BaseSourceNetwork>() {

    /**
     * Constructs a new HeartRateBinningMapper on each read; dataSource hands out this same getter.
     */
    override val translator: HealthDataMapper<SHeartRateBinningData, BaseSourceNetwork>
        get() = HeartRateBinningMapper()

    override val storageKey: String
        get() = SamsungSyncPrefs.heartratePackSyncDateKey

    override val dataType: String
        get() = "heart"

    override fun toSampleNetwork(data: SHeartRateBinningData): SampleNetwork {
        // Upsert is keyed by the origin id derived from the record uuid, so resending a record
        // targets the same sample; toInt() drops any fraction, e.g. 72.9 becomes 72.
        return HeartRateSampleNetwork(action = "upsert",
                type = dataType,
                originId = data.uuid.shealthOriginId(),
                source = sourceName,
                startDate = Date(data.startTime),
                endDate = Date(data.endTime),
                bpm = data.heartRate.toInt()
        )
    }

    override val dataSource: NetworkSourceAdapter<SHeartRateBinningData, HealthData, BaseSourceNetwork>
        get() = translator
}
