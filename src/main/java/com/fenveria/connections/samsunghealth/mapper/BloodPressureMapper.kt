/*
 * Converts blood pressure readings between the app's network model and Samsung Health HealthData
 * records, under the data type name returned by getSourceName. toHealthData builds one writable
 * record per reading, and toModels turns one read record back into a single SBloodPressure.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.model.samsung.SBloodPressure
import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.network.model.BloodPressureNetwork
import com.samsung.android.sdk.healthdata.HealthData

class BloodPressureDataMapper : HealthDataMapper<SBloodPressure, BloodPressureNetwork>() {

    override fun getSourceName(): String = "com.samsung.health.blood_pressure"

    override fun toHealthData(
        source: BloodPressureNetwork,
        uuid: String
    ): HealthData {
        val data = HealthData()
        data.putFloat("systolic", source.systolic)
        data.putFloat("diastolic", source.diastolic)
        // The network model has no mean value, so every record written here carries 0.
        data.putFloat("mean", 0f)
        data.putLong(startTimeKey, source.time.time)
        data.putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
        data.setSourceDevice(uuid)
        // The network id is packed into the custom blob so that toModels can restore it through
        // SCustomData.create.
        data.putBlob("custom", SCustomData(source.id).toByteArray())
        return data
    }

    override fun toModels(data: HealthData) =
        listOf(
            SBloodPressure(
                uuid = data.getString("datauuid"),
                startTime = data.getLong(startTimeKey),
                systolic = data.getFloat("systolic"),
                diastolic = data.getFloat("diastolic"),
                mean = data.getFloat("mean"),
                pulse = data.getInt("pulse"),
                custom = SCustomData.create(data.getBlob("custom"))
            )
        )

    override val startTimeKey = "start_time"

    override val timeOffsetKey: String
        get() = "time_offset"
}
