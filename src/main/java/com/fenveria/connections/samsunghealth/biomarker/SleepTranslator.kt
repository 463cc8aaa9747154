/*
 * Turns Samsung Health sleep stage records into sleep samples on top of SleepStageSync. Each stage
 * becomes one upsert covering its start and end time. The sample type comes from the base class's
 * dataType.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.SleepStageMapper
import com.fenveria.connections.samsunghealth.model.samsung.SSleepStage
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepNetwork
import com.fenveria.network.model.SleepSampleNetwork
import java.util.Date

class SleepTranslator : SleepStageSync() {

    /**
     * A new SleepStageMapper on each read, also returned as dataSource.
     */
    override val translator: HealthDataMapper<SSleepStage, SleepNetwork>
        get() = SleepStageMapper()

    override val dataSource: NetworkSourceAdapter<SSleepStage, HealthData, SleepNetwork>
        get() = translator

    override fun toSampleNetwork(data: SSleepStage): SampleNetwork {
        return SleepSampleNetwork(action = "upsert",
            type = dataType,
            originId = data.uuid.shealthOriginId(),
            source = sourceName,
            startDate = Date(data.startTime),
            endDate = Date(data.endTime),
            state = SleepSampleNetwork.State.BED.state
        )
    }
}
