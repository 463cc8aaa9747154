/*
 * Maps a heart rate record to one SHeartRate on read. On write, it turns a HeartRateNetwork into a
 * single-moment Samsung Health heart rate record, stamped with the given device uuid and the
 * source id.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SHeartRate
import com.fenveria.network.model.HeartRateNetwork
import com.samsung.android.sdk.healthdata.HealthData

class HeartRateMapper : HealthDataMapper<SHeartRate, HeartRateNetwork>()  {
    override val startTimeKey = "start_time"
    override val timeOffsetKey = "time_offset"
    override fun getSourceName() = "com.samsung.health.heart_rate"

    /**
     * Always returns a single-element list.
     */
    override fun toModels(data: HealthData): List<SHeartRate> {
        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey)
        val endTime = data.getLong("end_time")
        val heartRate = data.getInt("heart_rate")
        val custom = SCustomData.create(data.getBlob("custom"))

        return listOf(SHeartRate(uuid, startTime, endTime, heartRate, custom))
    }

    override fun toHealthData(source: HeartRateNetwork, uuid: String): HealthData {
        val data = HealthData()

        // The resting value is the only heart rate written, and the beat count is fixed at 0.
        data.putFloat("heart_rate", source.resting)
        data.putInt("heart_beat_count", 0)
        data.putLong(startTimeKey, source.time.time)
        // The end time equals the start time, so the record covers a single instant.
        data.putLong("end_time", source.time.time)
        data.putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
        data.setSourceDevice(uuid)
        // Stores the source id in the custom blob, which toModels reads back.
        val customData = SCustomData(source.id).toByteArray()
        data.putBlob("custom", customData)

        return data
    }
}
