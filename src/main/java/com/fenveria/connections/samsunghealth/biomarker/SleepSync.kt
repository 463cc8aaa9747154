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
     * Each access builds a new SleepMapper, and dataSource returns that fresh instance.
     */
    override val translator: HealthDataMapper<SSleep, SleepNetwork>
        get() = SleepMapper()

    /**
     * Origin id comes from the Samsung uuid, so the same record always carries the same origin id.
     * Every record from one subclass gets the same stateName.
     */
    override fun toSampleNetwork(data: SSleep): SampleNetwork {
        return SleepSampleNetwork(
            "upsert",
            dataType,
            data.uuid.shealthOriginId(),
            sourceName,
            Date(data.startTime),
            Date(data.endTime),
            stateName
        )
    }

    override val resourceLink: String
        get() = SamsungSyncPrefs.sleepSyncDateKey

    /**
     * Own key, separate from SleepStageSync and from resourceLink, so each keeps its own stored
     * sync time and origin-id set.
     */
    override val storageKey: String
        get() = SamsungSyncPrefs.sleep2SyncDateKey

    override val dataSource
        get() = translator

    override val networkType: Class<SleepNetwork>
        get() = SleepNetwork::class.java

    /**
     * One fixed value for all records of the subclass.
     */
    abstract val stateName: String

    override val dataType: String
        get() = "sleep"
}
