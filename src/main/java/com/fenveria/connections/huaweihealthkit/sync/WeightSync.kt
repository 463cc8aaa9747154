/*
 * Syncs Huawei weight samples with fenveria through the sample sync base. The weight mapper
 * doubles as the data source. Uploads carry the time, the weight and the fat mass.
 */
package com.fenveria.connections.huaweihealthkit.sync

import com.fenveria.connections.huaweihealthkit.HuaweiSyncKeys
import com.fenveria.connections.huaweihealthkit.mapper.WeightMapper
import com.fenveria.connections.huaweihealthkit.model.HuaweiWeight
import com.fenveria.connections.huaweihealthkit.origin.HuaweiOriginIds
import com.fenveria.network.model.WeightNetwork
import com.fenveria.network.model.WeightToUploadNetwork
import io.reactivex.Observable
import java.util.Date

class WeightSync : SampleSyncBase<HuaweiWeight, WeightNetwork, WeightToUploadNetwork>() {

    override val storageKey = HuaweiSyncKeys.weight2SyncDate
    override val resourceLink = HuaweiSyncKeys.weightSyncDate
    override val mapper = WeightMapper()
    /**
     * The data source is the same mapper object, so reading and mapping share one instance.
     */
    override val dataSource get() = mapper
    override val networkType = WeightNetwork::class.java

    /**
     * On update, the fenveria origin id is kept, and only time, weight and fat mass come from
     * Huawei.
     */
    override fun toResource(externalData: HuaweiWeight, fenveriaData: WeightNetwork) =
            WeightToUploadNetwork(Date(externalData.startTime), externalData.getWeight(), externalData.fatMass, fenveriaData.originId, sourceName)

    /**
     * A new upload takes its origin id from the Huawei uuid, which lets the base upload filter
     * skip it once fenveria has it. The resource is built only when something subscribes.
     */
    override fun prepareUpload(data: HuaweiWeight) = Observable.fromCallable {
        WeightToUploadNetwork(Date(data.startTime), data.getWeight(), data.fatMass, HuaweiOriginIds.toOriginId(data.uuid), sourceName)
    }
}
