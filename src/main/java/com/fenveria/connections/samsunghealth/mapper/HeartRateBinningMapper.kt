/*
 * Splits the binning_data blob of a heart rate record into separate SHeartRateBinningData entries,
 * each with its own derived uuid. Writing is refused. The time offset key is the inherited
 * default.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SHeartRateBinningData
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class HeartRateBinningMapper : HealthDataMapper<SHeartRateBinningData, BaseSourceNetwork>()  {
    override val startTimeKey = "start_time"

    override fun getSourceName() = "com.samsung.health.heart_rate"

    override fun toModels(data: HealthData): List<SHeartRateBinningData> {

        val binningData = ArrayList<SHeartRateBinningData>()

        val binningDataBlob = data.getBlob("binning_data")

        // A record without binning_data yields an empty list.
        if (binningDataBlob != null) {

            val shealthBinningData =
                HealthDataUtil.getStructuredDataList(binningDataBlob, SHeartRateBinningData::class.java)

            for (i in 0 until shealthBinningData.size) {

                val shealthData = shealthBinningData[i]
                // Each bin gets the record's uuid plus "|" and its position, so the bins of record
                // "abc" become "abc|0", "abc|1" and so on. These uuids are unique per bin but
                // depend on the order of the list.
                val uuid = data.getString("datauuid") + "|" + i
                shealthData.uuid = uuid

                binningData.add(shealthData)
            }
        }

        return binningData
    }

    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData {
        // This mapper only reads, and any write is refused with NOT_ALLOWED.
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }
}
