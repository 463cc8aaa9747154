/*
 * Turns one Samsung Health sleep stage record into at most one SSleepStage, keeping its time
 * range, time offset, sleep_id and stage.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SSleepStage
import com.samsung.android.sdk.healthdata.HealthData

class SleepStageMapper : HealthMapper() {

    override fun toModels(data: HealthData): List<SSleepStage> {
        // Records with stage 40001 are dropped, giving an empty list instead of a model.
        if (data.getInt("stage") == 40001) return emptyList()

        return listOf(
            SSleepStage(
                uuid = data.getString("datauuid"),
                startTime = data.getLong(startTimeKey),
                endTime = data.getLong("end_time"),
                timeOffset = data.getLong(timeOffsetKey),
                sleepId = data.getString("sleep_id"),
                stage = data.getInt("stage"),
                custom = SCustomData.create(data.getBlob("custom"))
            )
        )
    }
}
