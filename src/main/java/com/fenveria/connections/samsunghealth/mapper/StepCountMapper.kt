/*
 * Reads Samsung Health step count records into SStepCount models. Writing is refused, so step
 * counts only flow from Samsung Health into the app.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SStepCount
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData

class StepCountMapper : HealthDataMapper<SStepCount, BaseSourceNetwork>() {
    override fun getSourceName(): String {
        return "com.samsung.health.step_count"
    }

    override val startTimeKey = "start_time"

    /**
     * Reads time_offset by its literal key rather than through timeOffsetKey, and reads count as
     * an Int.
     */
    override fun toModels(data: HealthData): List<SStepCount> {
        return listOf(
            SStepCount(
                data.getString("datauuid"),
                data.getLong(startTimeKey),
                data.getLong("end_time"),
                data.getString("deviceuuid"),
                data.getInt("count"),
                data.getLong("time_offset"),
                SCustomData.create(data.getBlob("custom"))
            )
        )
    }

    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData {
        // Every attempt to write a step count ends here with NOT_ALLOWED, so callers must be ready
        // to catch FenveriaSdkException.
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }
}
