/*
 * Reads the live data samples stored as a blob inside exercise records and exposes each sample as
 * its own SLiveData. Writing is refused.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SLiveData
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class LiveDataMapper : HealthDataMapper<SLiveData, BaseSourceNetwork>() {

    /**
     * Always throws NOT_ALLOWED, so no upload can go through this mapper.
     */
    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData {
        // app can't write such data
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }

    override fun toModels(data: HealthData): List<SLiveData> {
        val result: MutableList<SLiveData> = mutableListOf()
        // A record without a live_data blob gives an empty list. Each decoded sample's uuid is the
        // record's datauuid, a bar and its index, e.g. abc|0, abc|1, so every sample of one
        // exercise stays distinct.
        data.getBlob("live_data")?.let { array ->
            HealthDataUtil.getStructuredDataList(array, SLiveData::class.java).forEachIndexed { index, item ->
                (item as SLiveData).uuid = data.getString("datauuid") + "|" + index
                result.add(item)

            }
        }
        return result
    }

    override fun getSourceName(): String = "com.samsung.health.exercise"

    override val startTimeKey = "start_time"
}
