package com.fenveria.connections.samsunghealth.biomarker

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.SleepMapper
import com.fenveria.connections.samsunghealth.model.samsung.SSleep
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepNetwork
import com.fenveria.network.model.SleepSampleNetwork
import java.util.Date

abstract class SleepSync : BaseSampleSync<SSleep, SleepNetwork>() {
    /**
     * Each access builds a new SleepMapper, and getAdapter() returns that fresh instance.
     */
    override val translator: HealthDataMapper<SSleep, SleepNetwork>
        get() = SleepMapper()

    /**
     * Origin id comes from the Samsung uuid, so the same record always carries the same origin id.
     * Every record from one subclass gets the same getSleepValue().
     */
    override fun toSampleNetwork(data: SSleep): SampleNetwork {
        return SleepSampleNetwork(
            "upsert",
            getSampleType(),
            data.uuid.shealthOriginId(),
            sourceName,
            Date(data.startTime),
            Date(data.endTime),
            getSleepValue()
        )
    }

    override fun getResourceLink(): String {
        return SamsungSyncPrefs.getSleepSyncDateKey()
    }

    /**
     * Same key as SleepStageSync, so both share one stored sync time and one origin-id set.
     */
    override fun getStorageKey(): String {
        return SamsungSyncPrefs.getSleepStageDataSyncDateKey()
    }

    override fun getAdapter(): NetworkSourceAdapter {
        return translator
    }

    override fun getNetworkType(): Class<SleepNetwork> {
        return SleepNetwork::class.java
    }

    /**
     * One fixed value for all records of the subclass.
     */
    abstract fun getSleepValue(): String

    open fun getSampleType(): String {
        return "sleep"
    }
}
