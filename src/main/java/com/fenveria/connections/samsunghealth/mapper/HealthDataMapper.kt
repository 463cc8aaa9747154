/*
 * Common base for the mappers that convert Samsung Health HealthData records to and from network
 * models. Each subclass names its start time key and implements toModels for reading and
 * toHealthData for writing.
 */
package com.fenveria.connections.samsunghealth.mapper

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.model.samsung.BaseShealthModel
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData

abstract class HealthDataMapper<ShealthModelType : BaseShealthModel, BaseSourceNetworkType : BaseSourceNetwork> :
    NetworkSourceAdapter<ShealthModelType, HealthData, BaseSourceNetworkType>() {
    private var refreshed = false

    open val isRefreshed: Boolean
        get() = refreshed

    abstract val startTimeKey: String

    /**
     * Defaults to "time_offset", and subclasses may override it.
     */
    open val timeOffsetKey: String = "time_offset"

    @Throws(FenveriaSdkException::class)
    abstract fun toHealthData(source: BaseSourceNetworkType, uuid: String): HealthData

    abstract override fun toModels(data: HealthData): List<ShealthModelType>

    /**
     * Throws IllegalStateException unless a subclass overrides it.
     */
    open fun groupHealthData(source: List<BaseSourceNetworkType>, uuid: String): Map<String, List<HealthData>> {
        throw IllegalStateException()
    }
}
