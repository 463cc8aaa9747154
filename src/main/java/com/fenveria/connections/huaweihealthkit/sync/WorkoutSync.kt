/*
 * Imports Huawei activity records as fenveria workout moves. It extends HuaweiSyncBase directly
 * and reads records with its own syncWithLink. ActivityMapper is both the record source and the
 * translator of activity types. Moves are built either fresh from Huawei data or on top of an
 * existing fenveria move.
 */
package com.fenveria.connections.huaweihealthkit.sync

import app.locale.AppSchedulerProvider
import com.fenveria.connections.huaweihealthkit.HealthDataReader
import com.fenveria.connections.huaweihealthkit.HuaweiSyncKeys
import com.fenveria.connections.huaweihealthkit.mapper.ActivityMapper
import com.fenveria.connections.huaweihealthkit.model.HuaweiExercise
import com.fenveria.connections.huaweihealthkit.origin.HuaweiOriginIds
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.huawei.hms.hihealth.data.ActivityRecord
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Imports Huawei activity records as fenveria moves of kind "workout".
 */
class WorkoutSync : HuaweiSyncBase<HuaweiExercise, ActivityRecord, MoveNetwork, MoveToUploadNetwork>() {

    override val storageKey = HuaweiSyncKeys.exerciseSyncDate
    override val resourceLink = HuaweiSyncKeys.exercise2SyncDate
    override val networkType = MoveNetwork::class.java
    /**
     * Used both to read activity records and to map Huawei activity types in the two builders
     * below.
     */
    override val dataSource = ActivityMapper()

    /**
     * On update, time, type, distance, duration and heart rate come from Huawei. Origin id,
     * source, acquisition, companions and location are kept from the existing fenveria move.
     */
    override fun toResource(externalData: HuaweiExercise, fenveriaData: MoveNetwork) =
            MoveToUploadNetwork(Date(externalData.startTime), Date(externalData.endTime),
                    fenveriaData.originId, fenveriaData.source, dataSource.mapActivityType(externalData.getType()),
                    "workout", fenveriaData.acquisition,
                    TimeUnit.MILLISECONDS.toSeconds(externalData.duration).toInt(),
                    fenveriaData.companions, externalData.distance?.toDouble(), null, null, null,
                    externalData.meanHeartRate?.toInt(),
                    fenveriaData.location, null)

    /**
     * A fresh move is marked as automatic, has no companions and no location, and gets its origin
     * id from the uuid. The duration is cut to whole seconds, for example 1,830,999 ms becomes
     * 1830. Distance and mean heart rate stay null when Huawei gives none.
     */
    override fun prepareUpload(data: HuaweiExercise) = Observable.fromCallable {
        MoveToUploadNetwork(Date(data.startTime), Date(data.endTime),
                HuaweiOriginIds.toOriginId(data.uuid), sourceName,
                dataSource.mapActivityType(data.getType()), "workout", "automatic",
                TimeUnit.MILLISECONDS.toSeconds(data.duration).toInt(),
                emptyList(), data.distance?.toDouble(), null, null, null, data.meanHeartRate?.toInt(), null, null)
    }

    /**
     * This is not an override, because the sample sync base is not in this class's hierarchy. A
     * stored 0 falls back to getDefaultSyncFrom, which is also recorded in syncFromTime.
     */
    fun syncWithLink(link: String): Completable {
        var into = storage.getLongValue(storageKey)
        if (into == 0L) {
            into = getDefaultSyncFrom()
            syncFromTime = into
        }
        val from = into
        // Reads records from the chosen start up to now, then handles them on the IO scheduler in
        // importData.
        return importData(HealthDataReader.readActivityRecords(from, System.currentTimeMillis(), dataSource)
                .observeOn(AppSchedulerProvider().getIoScheduler()), link)
    }
}
