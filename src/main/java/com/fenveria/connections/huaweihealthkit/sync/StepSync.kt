/*
 * Sends Huawei daily step summaries to fenveria with its own syncWithLink, which calls
 * BodyService.uploadSamples directly instead of going through importData. Each summary becomes an
 * upsert step sample. After a successful upload, the sample origin ids are saved and the sync time
 * moves forward to the moment the run started.
 */
package com.fenveria.connections.huaweihealthkit.sync

import app.extradata.BodyService
import app.locale.AppSchedulerProvider
import com.fenveria.connections.huaweihealthkit.HealthDataReader
import com.fenveria.connections.huaweihealthkit.HuaweiSyncKeys
import com.fenveria.connections.huaweihealthkit.mapper.StepsMapper
import com.fenveria.connections.huaweihealthkit.model.HuaweiStepCount
import com.fenveria.connections.huaweihealthkit.origin.HuaweiOriginIds
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.StepSampleNetwork
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date

/**
 * Steps only go from Huawei to fenveria, as daily summaries. The generic compare-and-update members
 * throw instead.
 */
class StepSync : SampleSyncBase<HuaweiStepCount, BaseSourceNetwork, SampleNetwork>() {

    override val storageKey = HuaweiSyncKeys.stepsSyncDate
    override val resourceLink = HuaweiSyncKeys.steps2SyncDate
    override val mapper = StepsMapper()
    override val dataSource get() = mapper
    /**
     * Reading this throws, so any path that needs fenveria step data fails at once.
     */
    override val networkType: Class<BaseSourceNetwork>
        get() = throw IllegalAccessException("can not syncToFenveria samples from fenveria to Huawei")
    /**
     * Every sample built here is sent with this data type string.
     */
    private val dataType: String
        get() = "step"

    override fun toResource(externalData: HuaweiStepCount, fenveriaData: BaseSourceNetwork): SampleNetwork {
        throw IllegalAccessException("Can not update samples")
    }

    override fun prepareUpload(data: HuaweiStepCount): Observable<SampleNetwork> {
        throw IllegalAccessException("can not syncToFenveria samples from fenveria to Huawei")
    }

    /**
     * Builds one upsert sample from a summary, using the origin id made from the uuid, the start
     * and end as dates, and the step count.
     */
    private fun HuaweiStepCount.toStepSample(): SampleNetwork = StepSampleNetwork("upsert", dataType,
            HuaweiOriginIds.toOriginId(uuid), sourceName, Date(startTime), Date(endTime), getCount())

    // Remembers the uploaded samples so they are not uploaded again.
    private fun storeOriginIds(list: List<SampleNetwork>) = HuaweiSyncKeys.addAllToSet(syncIdPrefix + storageKey, list.mapNotNull { it.originId }.map { HuaweiOriginIds.fromOriginId(it) })

    /**
     * The start time is chosen the same way as in the sample sync base: a stored 0 falls back to
     * getDefaultSyncFrom and is recorded in syncFromTime.
     */
    override fun syncWithLink(link: String): Completable {
        var into = storage.getLongValue(storageKey)
        if (into == 0L) {
            into = getDefaultSyncFrom()
            syncFromTime = into
        }
        val from = into
        // Takes the time once, so the same value is the upper bound of the read and the next
        // stored start.
        val now = System.currentTimeMillis()
        return HealthDataReader.readDailySummaries(from, now, mapper)
                .observeOn(AppSchedulerProvider().getIoScheduler())
                .flatMapCompletable {
                    // An empty list uploads nothing but still completes, so the sync time advances
                    // anyway.
                    if (it.isNotEmpty()) {
                        val list = it.map { record -> record.toStepSample() }

                        // The origin ids are stored only after the upload completes; if the upload
                        // fails, nothing is recorded.
                        BodyService.uploadSamples(list).doOnComplete {
                            storeOriginIds(list)
                            Completable.complete()
                        }
                    } else {
                        Completable.complete()
                    }
                }.doOnComplete {
                    // This runs only when the whole chain completes. On any error the stored time
                    // stays where it was, so the next run reads the same range again.
                    HuaweiSyncKeys.putLongWithSyncTime(now, storageKey)
                }
    }
}
