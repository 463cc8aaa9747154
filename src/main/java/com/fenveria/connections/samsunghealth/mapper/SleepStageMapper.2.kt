package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SSleepStage
import com.samsung.android.sdk.healthdata.HealthData

class SleepStageMapper : HealthMapper() {

    /**
     * One sleep-stage record always yields a one-element list, with each field read by its Samsung
     * Health column name.
     */
    override fun toModels(data: HealthData): List<SSleepStage> {
        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey)        
        val endTime = data.getLong("end_time")
        val timeOffset = data.getLong(timeOffsetKey)
        val sleepId = data.getString("sleep_id")
        val stage = data.getInt("stage")
        val custom = SCustomData.create(data.getBlob("custom"))

        return listOf(SSleepStage(uuid, startTime, endTime, timeOffset, sleepId, stage, custom))
    }
}
