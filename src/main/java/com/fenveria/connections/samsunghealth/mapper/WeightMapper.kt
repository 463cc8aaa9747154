/*
 * Maps Samsung Health weight records to SWeight models, and WeightNetwork entries back to
 * HealthData. Samsung stores body fat as a percentage of weight, while the models carry fat mass
 * in the same unit as weight, so each direction converts between the two.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SWeight
import com.fenveria.network.model.WeightNetwork
import com.samsung.android.sdk.healthdata.HealthData

class WeightMapper : HealthDataMapper<SWeight, WeightNetwork>() {
    override fun getSourceName(): String {
        return "com.samsung.health.weight"
    }

    override val startTimeKey = "start_time"

    override val timeOffsetKey = "time_offset"

    override fun toModels(data: HealthData): List<SWeight> {
        val list = ArrayList<SWeight>()
        val mass = data.getFloat("weight")
        val fatRate = data.getFloat("body_fat")
        // Example: weight 80 and body_fat 25 give 25 / 100 * 80 = 20. A zero percentage gives 0,
        // which is reported below as null.
        val fatMass = fatRate / 100 * mass
        list.add(
            SWeight(
                data.getString("datauuid"),
                data.getLong(startTimeKey),
                data.getFloat("weight"),
                if (fatMass == 0f) null else fatMass,
                SCustomData.create(data.getBlob("custom"))
            )
        )
        return list
    }

    override fun toHealthData(source: WeightNetwork, uuid: String): HealthData {
        return HealthData().apply {
            putFloat("weight", source.mass?.toFloat())
            putLong(startTimeKey, source.time.time)
            putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
            // body_fat is written only when a fat mass exists. For example, fat mass 20 with mass
            // 80 gives 20 / 80 * 100 = 25.
            source.fatMass?.let {
                putFloat("body_fat", source.mass?.let { mass -> (it / mass * 100).toFloat() })
            }
            setSourceDevice(uuid)
            putBlob("custom", SCustomData(source.id).toByteArray())
        }
    }
}
