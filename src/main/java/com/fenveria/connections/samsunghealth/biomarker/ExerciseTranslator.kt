/*
 * Syncs Samsung Health exercises with the server's move records, uploading each exercise as a
 * "workout" with summary figures and a list of moving segments. Segments come from the exercise's
 * live data samples: a segment opens where distance turns positive and closes where it falls back
 * to zero. When no segment survives, the whole exercise becomes one segment. toResource reuses
 * origin id, source, acquisition, companions and location from an existing server record, while
 * prepareUpload fills those fields itself.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.ExerciseMapper
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.model.samsung.SExercise
import com.fenveria.connections.samsunghealth.model.samsung.SLiveData
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.SegmentNetwork
import app.network.adapter.NetworkSourceAdapter
import io.reactivex.Observable
import java.util.Date
import java.util.concurrent.TimeUnit

class ExerciseTranslator : BaseHealthSync<SExercise, MoveNetwork, MoveToUploadNetwork>() {

    /**
     * A new ExerciseMapper on each read; the casts to ExerciseMapper in toResource and
     * prepareUpload depend on this getter returning that type.
     */
    override val translator: HealthDataMapper<SExercise, MoveNetwork>
        get() = ExerciseMapper()

    override val resourceLink: String
        get() = SamsungSyncPrefs.exercise2SyncDateKey
    override val storageKey: String
        get() = SamsungSyncPrefs.exerciseSyncDateKey
    override val dataSource: NetworkSourceAdapter<SExercise, HealthData, MoveNetwork>
        get() = translator
    override val networkType: Class<MoveNetwork>
        get() = MoveNetwork::class.java

    companion object

    // Only segments longer than one second are kept
    private fun addSegment(start: Long, end: Long, segments: MutableList<SegmentNetwork>) {
        // Strictly greater, so a segment of exactly 1000 ms is dropped as well.
        if (end - start > 1000) {
            segments.add(SegmentNetwork(Date(start), Date(end)))
        }
    }

    // Splits the exercise into moving segments from the live data distances,
    // falling back to a single segment covering the whole exercise
    private fun buildSegments(exercise: SExercise): List<SegmentNetwork> {
        val liveDataList: List<SLiveData> = exercise.liveDataList
        if (liveDataList.isNotEmpty()) {
            val segments: MutableList<SegmentNetwork> = mutableListOf()

            // Starts at the exercise start, so if the first sample is already moving, the first
            // segment begins at the exercise start rather than at that sample.
            var lastStart = exercise.startTime

            // Trace with distances [0, 5, 5, 0] at times t0..t3: index 0 sees 0 then 5 and sets
            // lastStart to t0, index 2 sees 5 then 0 and adds the segment t0..t2, and the last
            // index has distance 0, so nothing more is added.
            liveDataList.forEachIndexed { index, sLiveData ->
                val distance: Float = sLiveData.distance ?: 0f
                if (index != liveDataList.lastIndex) {
                    val nextDistance: Float = liveDataList[index + 1].distance ?: 0f

                    if (distance <= 0 && nextDistance > 0) {
                        lastStart = sLiveData.startTime
                    } else if (distance > 0 && nextDistance <= 0) {
                        addSegment(lastStart, sLiveData.startTime, segments)
                    }
                } else if (index == liveDataList.lastIndex && distance > 0) {
                    addSegment(lastStart, sLiveData.startTime, segments)
                }
            }
            // Reached when every sample is still or every segment lasted 1000 ms or less.
            if (segments.isEmpty()) {
                return listOf(SegmentNetwork(Date(exercise.startTime), Date(exercise.endTime)))
            }
            return segments
        }

        return listOf(SegmentNetwork(Date(exercise.startTime), Date(exercise.endTime)))
    }

    override fun toResource(externalData: SExercise, fenveriaData: MoveNetwork): MoveToUploadNetwork {
        return MoveToUploadNetwork(
            Date(externalData.startTime),
            Date(externalData.endTime),
            fenveriaData.originId,
            fenveriaData.source,
            (translator as ExerciseMapper).activityName(externalData.type),
            "workout",
            fenveriaData.acquisition,
            TimeUnit.MILLISECONDS.toSeconds(externalData.duration).toInt(),
            fenveriaData.companions,
            externalData.distance?.toDouble(),
            externalData.meanSpeed?.toDouble(),
            externalData.altitudeGain?.toDouble(),
            externalData.altitudeLost?.toDouble(),
            externalData.meanHeartRate?.toInt(),
            fenveriaData.location,
            buildSegments(externalData)
        )
    }

    override fun prepareUpload(data: SExercise): Observable<MoveToUploadNetwork> {
         // fromCallable delays building the record until subscription, so buildSegments runs on
         // the subscriber's scheduler.
         return Observable.fromCallable {
             MoveToUploadNetwork(
                 time = Date(data.startTime),
                 endTime = Date(data.endTime),
                 originId = data.uuid.shealthOriginId(),
                 source = sourceName,
                 activity = (translator as ExerciseMapper).activityName(data.type),
                 type = "workout",
                 acquisition = "automatic",
                 duration = (data.duration / 1000).toInt(),
                 companions = emptyList(),
                 distance = data.distance?.toDouble(),
                 speed = data.meanSpeed?.toDouble(),
                 ascent = data.altitudeGain?.toDouble(),
                 descent = data.altitudeLost?.toDouble(),
                 heartRate = data.meanHeartRate?.toInt(),
                 location = null,
                 segments = buildSegments(data)
           )

         }
    }

    override fun combineForUpload(externalItems: List<SExercise>, fenveriaItems: List<MoveNetwork>): List<SExercise> {
        // Removes device exercises whose derived origin id already appears among the server
        // records' origin ids.
        val ids = fenveriaItems.map { networkItem -> networkItem.originId }
        return externalItems.filter { externalItem -> !ids.contains(externalItem.uuid.shealthOriginId()) }
    }

    override fun combineForDownload(externalItems: List<SExercise>, fenveriaItems: List<MoveNetwork>): List<MoveNetwork> {
        // Keeps server moves that no device exercise points back to through its custom id.
        val ids = externalItems.map { healthDataItem -> healthDataItem.custom?.id }
        return fenveriaItems.filter { networkItem -> !ids.contains(networkItem.id) }
    }
}
