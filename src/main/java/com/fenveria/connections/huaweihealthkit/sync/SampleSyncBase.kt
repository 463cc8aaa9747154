/*
 * Provides the sync run shared by Huawei data that is read as sample points. Subclasses supply a
 * mapper. syncWithLink reads samples from the stored sync time up to now and passes them, with the
 * link, to importData.
 */
package com.fenveria.connections.huaweihealthkit.sync

import com.fenveria.connections.huaweihealthkit.HealthDataReader
import com.fenveria.connections.huaweihealthkit.mapper.SamplePointMapper
import com.fenveria.connections.huaweihealthkit.model.HuaweiHealthRecord
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.huawei.hms.hihealth.data.SamplePoint
import app.locale.AppSchedulerProvider
import io.reactivex.Completable

abstract class SampleSyncBase<T : HuaweiHealthRecord, W : BaseSourceNetwork, K : BaseUploadResource> : HuaweiSyncBase<T, SamplePoint, W, K>() {

    abstract val mapper: SamplePointMapper<T, W>

    open fun syncWithLink(link: String): Completable {
        var into = storage.getLongValue(storageKey)
        // A stored 0 means there was no earlier sync, so the start falls back to
        // getDefaultSyncFrom and is also kept in syncFromTime.
        if (into == 0L) {
            into = getDefaultSyncFrom()
            syncFromTime = into
        }
        val from = into
        // observeOn moves the emitted samples onto the IO scheduler before importData handles
        // them.
        return importData(HealthDataReader
                .readSamples(from, System.currentTimeMillis(), mapper)
                .observeOn(AppSchedulerProvider().getIoScheduler()), link)
    }
}
