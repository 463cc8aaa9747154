package com.fenveria.connections.huaweihealthkit.sync

import app.sync.DataImporter
import com.fenveria.connections.huaweihealthkit.HuaweiSyncKeys
import com.fenveria.connections.huaweihealthkit.model.HuaweiHealthRecord
import com.fenveria.connections.huaweihealthkit.origin.HuaweiOriginIds
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource

/**
 * Base for Huawei Health Kit imports. Uploads are filtered by origin id, and downloads return the
 * fenveria items.
 */
abstract class HuaweiSyncBase<T : HuaweiHealthRecord, HuaweiDataType, W : BaseSourceNetwork, K : BaseUploadResource> : DataImporter<T, HuaweiDataType, W, K>() {

    open val sourceName = "HuaweiHealthKit"
    override val storage = HuaweiSyncKeys
    override val originPrefix = "huaweihealthkit-"

    // Keeps only the external items whose origin id is not yet known on the fenveria side.
    override fun combineForUpload(externalItems: List<T>, fenveriaItems: List<W>): List<T> {
        // Matching compares mapped Huawei uuids with the stored origin ids, so both sides must use
        // the HuaweiOriginIds format.
        val fenveriaItemsOriginIds = fenveriaItems.map { it.originId }
        return externalItems.filterNot { fenveriaItemsOriginIds.contains(HuaweiOriginIds.toOriginId(it.uuid)) }
    }

    /**
     * Download returns every fenveria item unchanged. External items play no part in it.
     */
    override fun combineForDownload(externalItems: List<T>, fenveriaItems: List<W>) = fenveriaItems
}
