/*
 * Converts Samsung Health sleep records into SSleep models, and SleepNetwork entries back into
 * HealthData for writing. Both directions share the start_time, end_time, time_offset and custom
 * keys, so a sleep written here and read back keeps its network id inside the custom blob.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SSleep
import com.fenveria.network.model.SleepNetwork
import com.samsung.android.sdk.healthdata.HealthData
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SleepMapper : HealthDataMapper<SSleep, SleepNetwork>() {
    override fun getSourceName(): String {
        return "com.samsung.health.sleep"
    }

    override val startTimeKey = "start_time"

    override val timeOffsetKey = "time_offset"

    /**
     * Always yields exactly one model per record; a record without a custom blob gives a null
     * custom.
     */
    override fun toModels(data: HealthData): List<SSleep> {
        return listOf(
            SSleep(
                data.getString("datauuid"),
                data.getLong(startTimeKey),
                data.getLong("end_time"),
                data.getLong(timeOffsetKey),
                SCustomData.create(data.getBlob("custom"))
            )
        )
    }

    // Offset of the default time zone at the given time
    fun getTimeOffset(time: Long): Long {
        // getOffset includes daylight saving at that instant, so a UTC+1 zone gives 7200000 ms in
        // summer and 3600000 ms in winter.
        return TimeZone.getDefault().getOffset(time).toLong()
    }

    override fun toHealthData(source: SleepNetwork, uuid: String): HealthData {
        return HealthData().apply {
            putLong(startTimeKey, source.time.time)
            putLong("end_time", source.endTime.time)
            // The offset is taken at the start time itself.
            putLong(timeOffsetKey, getTimeOffset(source.time.time))
            setSourceDevice(uuid)
            putBlob("custom", SCustomData(source.id).toByteArray())
        }
    }
}
