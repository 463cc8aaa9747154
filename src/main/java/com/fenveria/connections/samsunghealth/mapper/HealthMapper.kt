/*
 * Reads sleep stage records, with toModels left to subclasses, and refuses to write them.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SSleepStage
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.SleepNetwork
import com.samsung.android.sdk.healthdata.HealthData

abstract class HealthMapper : HealthDataMapper<SSleepStage, SleepNetwork>() {

    override val startTimeKey = "start_time"

    override fun getSourceName() = "com.samsung.health.sleep_stage"

    override val timeOffsetKey = "time_offset"

    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: SleepNetwork, uuid: String): HealthData {
        // Writing sleep stages is always refused, with NOT_ALLOWED.
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }

}
