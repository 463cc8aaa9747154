/*
 * Reads step counts from Samsung Health and uploads them one way as step samples through the
 * shared sample sync, which stores the next start time under stepsSyncDateKey.
 */
package com.fenveria.connections.samsunghealth.biomarker

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.StepCountMapper
import com.fenveria.connections.samsunghealth.model.samsung.SStepCount
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.StepSampleNetwork
import java.util.Date

/**
 * resourceLink and networkType are not overridden, so syncToSamsung throws
 * IllegalAccessException for steps.
 */
class StepCountSync : BaseSampleSync<SStepCount, BaseSourceNetwork>() {
    /**
     * Each access builds a new StepCountMapper, and dataSource returns the fresh instance from
     * this getter.
     */
    override val translator: HealthDataMapper<SStepCount, BaseSourceNetwork>
        get() = StepCountMapper()

    override val storageKey: String
        get() = SamsungSyncPrefs.stepsSyncDateKey

    /**
     * The origin id comes from the record's uuid, so reading the same record again yields the same
     * id, which storeOriginIds records after upload.
     */
    override fun toSampleNetwork(data: SStepCount): SampleNetwork {
        return StepSampleNetwork(
            "upsert",
            dataType,
            data.uuid.shealthOriginId(),
            sourceName,
            Date(data.startTime),
            Date(data.endTime),
            data.count
        )
    }

    override val dataSource
        get() = translator

    override val dataType: String
        get() = "step"
}
