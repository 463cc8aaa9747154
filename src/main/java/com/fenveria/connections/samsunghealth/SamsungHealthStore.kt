/*
 * Reads and writes Samsung Health records through HealthDataResolver, wrapping each blocking
 * resolver call in an RxJava chain. Reads build a time-bounded ReadRequest, wait for the result on
 * the subscribing thread and turn each HealthData into models through a HealthDataMapper. Writes
 * turn network objects into HealthData stamped with the local device uuid, then wait for each
 * insert in turn. Before every resolver call a Looper is prepared on the current thread if it has
 * none, and an insert status other than 1 becomes an error from SamsungHealthErrorMapper.
 */
package com.fenveria.connections.samsunghealth

import android.os.Looper
import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorMapper
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.model.samsung.BaseShealthModel
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthDeviceManager
import com.samsung.android.sdk.healthdata.HealthResultHolder
import io.reactivex.Completable
import io.reactivex.Observable

object SamsungHealthStore {
    /**
     * Flattens the list from readDataAsList so subscribers get one model per emission; an empty
     * read completes without emitting anything.
     */
    fun <T : BaseShealthModel, K : BaseSourceNetwork> readData(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: HealthDataResolver.Filter,
        translator: HealthDataMapper<T, K>
    ): Observable<T> = readDataAsList(dataStore, startTime, endTime, filter, translator)
        .flatMap { Observable.fromIterable(it) }

    /**
     * Emits a single list, because one HealthData may map to several models that flatten joins in
     * the order the resolver returned them.
     */
    fun <T : BaseShealthModel, K : BaseSourceNetwork> readDataAsList(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: HealthDataResolver.Filter,
        translator: HealthDataMapper<T, K>
    ): Observable<List<T>> = Observable.fromCallable {
        // The request's data type comes from translator.getSourceName(), and startTime and endTime
        // bound the query window.
        val readRequest: HealthDataResolver.ReadRequest =
            HealthDataResolver.ReadRequest.Builder()
                .setDataType(translator.getSourceName())
                .setFilter(filter)
                .setTimeAfter(startTime)
                .setTimeBefore(endTime)
                .build()
        readRequest
    }.map { readRequest ->

        // the resolver needs a Looper on the current thread
        if (Looper.myLooper() == null) Looper.prepare()

        val resolver = HealthDataResolver(dataStore, null)
        // await() blocks the subscribing thread until the resolver answers.
        val readResult: HealthDataResolver.ReadResult = resolver.read(readRequest).await()
        readResult
    }.map { result: HealthDataResolver.ReadResult ->

        try {
            result.map { healthData -> translator.toModels(healthData) }.flatten()
        } finally {
            // Closing in finally releases the result even when toModels throws.
            result.close()
        }
    }

    fun <T : BaseSourceNetwork, K : BaseShealthModel> insertData(
        dataStore: HealthDataStore,
        data: List<T>,
        translator: HealthDataMapper<K, T>
    ): Completable =
        Observable.fromCallable {
            val request: HealthDataResolver.InsertRequest =
                HealthDataResolver.InsertRequest.Builder()
                    .setDataType(translator.getSourceName())
                    .build()
            val healthData: MutableList<HealthData> = mutableListOf()
            // Each datum becomes one HealthData stamped with the local device uuid; an empty list
            // still produces a request, just with no records.
            data.forEach { datum ->

                val localsource = HealthDeviceManager(dataStore).localDevice

                healthData.add(translator.toHealthData(datum, localsource.uuid))
            }
            // All records share one request, so insertData performs exactly one insert.
            request.addHealthData(healthData)
            request
        }.map { request: HealthDataResolver.InsertRequest ->
            if (Looper.myLooper() == null) Looper.prepare()

            val resolver = HealthDataResolver(dataStore, null)
            val result: HealthResultHolder.BaseResult = resolver.insert(request).await()
            // Status 1 completes the Completable; any other status becomes an error mapped from
            // the result.
            result
        }.concatMapCompletableDelayError { result ->
            if (result.status
                != 1
            ) Completable.error(SamsungHealthErrorMapper.fromBaseResult(result))
            else Completable.complete()
        }

    /**
     * Unlike insertData, this groups records by data type through groupHealthData and builds one
     * InsertRequest for each group.
     */
    fun <T : BaseSourceNetwork, K : BaseShealthModel> updateData(
        dataStore: HealthDataStore,
        data: List<T>,
        translator: HealthDataMapper<K, T>
    ): Completable =
        Observable.fromCallable {
            val localsource = HealthDeviceManager(dataStore).localDevice

            // converted records grouped by their data type
            val requests: Map<String, List<HealthData>> =
                translator.groupHealthData(data, localsource.uuid)

            val insertRequests: MutableList<HealthDataResolver.InsertRequest> =
                mutableListOf()

            // Each map key becomes the data type of its own request, so records of different types
            // never share a request.
            requests.forEach {
                val healthData: HealthDataResolver.InsertRequest =
                    HealthDataResolver.InsertRequest.Builder()
                        .setDataType(it.key)
                        .build()

                healthData.addHealthData(it.value)

                insertRequests.add(healthData)
            }

            insertRequests
        }.flatMapIterable { requests ->
            requests
        }.map { request: HealthDataResolver.InsertRequest ->

            if (Looper.myLooper() == null) Looper.prepare()

            val resolver = HealthDataResolver(dataStore, null)
            val result: HealthResultHolder.BaseResult = resolver.insert(request).await()
            result
        }.concatMapCompletableDelayError { result ->
            if (result.status
                != 1
            ) Completable.error(SamsungHealthErrorMapper.fromBaseResult(result))
            else Completable.complete()
        }
}
