/*
 * Extracts the location_data blob from exercise records, the same data type that ExerciseMapper
 * writes. It returns one SLocationData per point, each with a uuid derived from the record.
 * Writing is refused.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.connections.samsunghealth.model.samsung.SLocationData
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class LocationMapper : HealthDataMapper<SLocationData, BaseSourceNetwork>() {
    override val startTimeKey = "start_time"

    override fun getSourceName() = "com.samsung.health.exercise"

    override fun toModels(data: HealthData): List<SLocationData> {

        val locations = ArrayList<SLocationData>()

        val locationsBlob = data.getBlob("location_data")

        // A record without location_data, such as an exercise saved without samples, yields an
        // empty list.
        if (locationsBlob != null) {

            val shealthLocations = HealthDataUtil.getStructuredDataList(locationsBlob, SLocationData::class.java)

            for (i in 0 until shealthLocations.size) {

                val shealthLocation = shealthLocations[i]
                // Each point gets the record's uuid plus "|" and its index, for example "abc|0"
                // and "abc|1", so points from one exercise stay distinct.
                val uuid = data.getString("datauuid") + "|" + i
                shealthLocation.uuid = uuid

                locations.add(shealthLocation)
            }
        }

        return locations
    }

    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData {
        // Locations are only read here, and any write is refused with NOT_ALLOWED.
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }
}
