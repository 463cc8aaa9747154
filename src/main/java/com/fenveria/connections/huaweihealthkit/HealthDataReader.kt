/*
 * Wraps three Health Kit reads as cold RxJava Observables: activity records, daily summations and
 * raw sample sets. Each read is issued only when the Observable is subscribed. On success, every
 * returned record or sample point is turned into domain models by the supplied mapper, and the
 * results are emitted as a single list before completing. On failure, the status text looked up
 * from the exception message is logged to the EventBus, and the exception goes out through
 * tryOnError, so a disposed subscriber keeps it from reaching RxJava's global error handler.
 */
package com.fenveria.connections.huaweihealthkit

import app.extradata.FenveriaSdk
import com.fenveria.connections.huaweihealthkit.mapper.ActivityMapper
import com.fenveria.connections.huaweihealthkit.mapper.SamplePointMapper
import com.fenveria.connections.huaweihealthkit.model.HuaweiExercise
import com.fenveria.connections.huaweihealthkit.model.HuaweiHealthRecord
import com.fenveria.core.event.AppEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.network.model.BaseSourceNetwork
import com.huawei.hms.hihealth.HiHealthOptions
import com.huawei.hms.hihealth.HiHealthStatusCodes
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.hihealth.data.ActivityRecord
import com.huawei.hms.hihealth.data.SampleSet
import com.huawei.hms.hihealth.options.ActivityRecordReadOptions
import com.huawei.hms.hihealth.options.ReadOptions
import com.huawei.hms.hihealth.result.ActivityRecordReply
import com.huawei.hms.hihealth.result.ReadReply
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Holds no state; each method builds its own options and controller on every subscription.
 */
internal object HealthDataReader {

    /**
     * startTime and endTime are epoch milliseconds. Records from all apps in that interval are
     * read, and one record may map to any number of exercises.
     */
    fun readActivityRecords(
        startTime: Long,
        endTime: Long,
        dataTranslator: ActivityMapper
    ): Observable<List<HuaweiExercise>> {
        return Observable.create<List<HuaweiExercise>> { emitter ->
            val activityRecordReadOption = ActivityRecordReadOptions.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .readActivityRecordsFromAllApps()
                .build()

            // The options carry no data types, unlike getDataController, which asks for read
            // access to one specific type.
            val authResult = HuaweiIdAuthManager.getExtendedAuthResult(HiHealthOptions.builder().build())

            HuaweiHiHealth.getActivityRecordsController(FenveriaSdk.getContext(), authResult)
                .getActivityRecord(activityRecordReadOption)
                .addOnSuccessListener { data: ActivityRecordReply ->
                    EventBus.dispatch(AppEvent(EventLevel.LOG, "HuaweiHealthKitSynchronization. read(); onSuccess"))
                    val models = mutableListOf<HuaweiExercise>()
                    // Null entries in the reply are skipped instead of being passed to the mapper.
                    data.activityRecords.forEach { activityRecord: ActivityRecord? ->
                        activityRecord?.let {
                            models.addAll(dataTranslator.toModels(activityRecord))
                        }
                    }

                    // Exactly one onNext and then onComplete, so a subscriber receives one list,
                    // which may be empty.
                    emitter.onNext(models)
                    emitter.onComplete()
                }
                .addOnFailureListener {
                    val errorCode = it.message
                    // The exception message is parsed as a numeric status code; a null message
                    // gives an empty description.
                    val errorString = errorCode?.let { code -> HiHealthStatusCodes.getStatusCodeMessage(code.toInt()) } ?: ""
                    EventBus.dispatch(AppEvent(EventLevel.LOG, "HuaweiHealthKitSynchronization. read(); onFailure = $errorCode, $errorString"))
                    emitter.tryOnError(it)
                }
        }
    }

    /**
     * Reads per-day totals for the mapper's data type. Both timestamps are epoch milliseconds
     * reduced to yyyyMMdd integers in the device's default time zone, so only the calendar day
     * counts. Because the year, month and day are concatenated with fixed widths, a later day
     * always yields a larger integer, which keeps the range ordered.
     */
    fun <T : HuaweiHealthRecord, K : BaseSourceNetwork> readDailySummaries(
        startTime: Long,
        offsetTime: Long,
        translator: SamplePointMapper<T, K>
    ): Observable<List<T>> {
        return Observable.create<List<T>> { emitter ->
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

            // The controller is scoped to the same type that is queried, so its read grant matches
            // the request.
            getDataController(translator.getDataType()).readDailySummation(
                translator.getDataType(), dateFormat.format(Date(startTime)).toInt(), dateFormat.format(Date(offsetTime)).toInt()
            ).addOnSuccessListener { sampleSet: SampleSet ->
                EventBus.dispatch(AppEvent(EventLevel.LOG, "HuaweiHealthKitSynchronization. readDaily(); onSuccess"))
                val samples = mutableListOf<T>()
                // Each day's summation point can map to several models, and all of them are
                // flattened into one list.
                sampleSet.samplePoints.forEach { samplePoint ->
                    samples.addAll(translator.toModels(samplePoint))
                }
                emitter.onNext(samples)
                emitter.onComplete()
            }
                .addOnFailureListener {
                    val errorCode = it.message
                    val errorString = errorCode?.let { code -> HiHealthStatusCodes.getStatusCodeMessage(code.toInt()) } ?: ""
                    EventBus.dispatch(AppEvent(EventLevel.LOG, "HuaweiHealthKitSynchronization. readDaily(); onFailure = $errorCode, $errorString"))
                    emitter.tryOnError(it)
                }
        }
    }


    /**
     * Reads raw points for the mapper's data type between the two millisecond bounds. The reply
     * may hold several sample sets, and their points are flattened in list order.
     */
    fun <T : HuaweiHealthRecord, K : BaseSourceNetwork> readSamples(
        startTime: Long,
        endTime: Long,
        translator: SamplePointMapper<T, K>
    ): Observable<List<T>> {
        return Observable.create<List<T>> { emitter ->
            val readOption = ReadOptions.Builder()
                .read(translator.getDataType())
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

            // A fresh controller is built for every subscription, so re-subscribing repeats the
            // authorisation lookup as well as the read.
            getDataController(translator.getDataType()).read(readOption)
                .addOnSuccessListener { readReply: ReadReply ->
                    EventBus.dispatch(AppEvent(EventLevel.LOG, "HuaweiHealthKitSynchronization. read(); onSuccess"))

                    val samples = mutableListOf<T>()
                    readReply.sampleSets.forEach { sampleSet ->
                        sampleSet.samplePoints.forEach { samplePoint ->
                            samples.addAll(translator.toModels(samplePoint))
                        }
                    }

                    emitter.onNext(samples)
                    emitter.onComplete()
                }
                .addOnFailureListener {
                    val errorCode = it.message
                    val errorString = errorCode?.let { code -> HiHealthStatusCodes.getStatusCodeMessage(code.toInt()) } ?: ""
                    EventBus.dispatch(AppEvent(EventLevel.LOG, "HuaweiHealthKitSynchronization. read(); onFailure = $errorCode, $errorString"))
                    emitter.tryOnError(it)
                }
        }
    }
}
