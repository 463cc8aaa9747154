/*
 * Syncs Huawei heart rate samples with fenveria by filling in the storage keys, the mapper and the
 * two upload builders that the shared sample sync base needs. The storage key and the resource
 * link are two different sync keys.
 */
package com.fenveria.connections.huaweihealthkit.sync

import com.fenveria.connections.huaweihealthkit.HuaweiSyncKeys
import com.fenveria.connections.huaweihealthkit.mapper.HeartRateMapper
import com.fenveria.connections.huaweihealthkit.model.HuaweiHeartRate
import com.fenveria.connections.huaweihealthkit.origin.HuaweiOriginIds
import com.fenveria.network.model.HeartRateNetwork
import com.fenveria.network.model.HeartRateToUploadNetwork
import io.reactivex.Observable
import java.util.Date

class HeartRateSync : SampleSyncBase<HuaweiHeartRate, HeartRateNetwork, HeartRateToUploadNetwork>() {

    override val storageKey = HuaweiSyncKeys.heartRateSyncDate
    override val resourceLink = HuaweiSyncKeys.heartRate2SyncDate
    override val networkType = HeartRateNetwork::class.java
    override val mapper = HeartRateMapper()
    /**
     * Returns the same mapper instance, so reading samples and mapping them go through one object.
     */
    override val dataSource get() = mapper

    /**
     * On update, the fenveria origin id is kept, and the rate is sent as a whole number via toInt.
     */
    override fun toResource(externalData: HuaweiHeartRate, fenveriaData: HeartRateNetwork) =
            HeartRateToUploadNetwork(Date(externalData.startTime), externalData.getHeartRate().toInt(), fenveriaData.originId, sourceName)

    /**
     * A new upload gets its origin id from the Huawei uuid, so the base upload filter can
     * recognise it on later runs. fromCallable delays building the resource until something
     * subscribes.
     */
    override fun prepareUpload(data: HuaweiHeartRate) = Observable.fromCallable {
        HeartRateToUploadNetwork(Date(data.startTime), data.getHeartRate().toInt(), HuaweiOriginIds.toOriginId(data.uuid), sourceName)
    }
}
