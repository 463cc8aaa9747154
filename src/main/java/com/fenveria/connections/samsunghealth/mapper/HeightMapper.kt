/*
 * Reads a height record into one SHeight and writes a BodyNetwork height into a Samsung Health
 * height record. Height is scaled by 100 on write, and the source id travels in the custom blob.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SHeight
import com.fenveria.network.model.BodyNetwork
import com.samsung.android.sdk.healthdata.HealthData

class HeightMapper : HealthDataMapper<SHeight, BodyNetwork>() {

    override fun getSourceName() = "com.samsung.health.height"

    override val startTimeKey = "start_time"

    override val timeOffsetKey = "time_offset"

    override fun toModels(data: HealthData): List<SHeight> {

        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey)
        val height = data.getFloat("height")

        val custom = data.getBlob("custom")
        // A missing custom blob leaves the custom data null instead of calling SCustomData.create.
        var shealthCustomData: SCustomData? = null
        if (custom != null) {
            shealthCustomData = SCustomData.create(custom)
        }

        return listOf(SHeight(uuid, startTime, height, shealthCustomData))

    }

    override fun toHealthData(source: BodyNetwork, uuid: String): HealthData {

        val data = HealthData()

        // Scales the height by 100, so 1.8 is stored as 180.0. A null height stays null through
        // the safe calls.
        data.putFloat("height", source.height?.times(100)?.toFloat())
        data.putLong(startTimeKey, source.time.time)
        data.putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
        data.setSourceDevice(uuid)
        // The source id is serialized into the custom blob, which toModels reads back when
        // present.
        val customData = SCustomData(source.id).toByteArray()
        data.putBlob("custom", customData)

        return data
    }
}
