/*
 * Syncs blood test values between Samsung Health and Fenveria, with each instance tied to one
 * BloodTestType held in value. readSamples queries the Samsung store once per permitted type and
 * merges the results into one list. combineForUpload and combineForDownload filter each side
 * against the other, and toResource and prepareUpload build payloads through translator. The value
 * also selects which SamsungSyncPrefs keys resourceLink and storageKey return.
 */
package com.fenveria.connections.samsunghealth.biomarker

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.SamsungHealthManager
import com.fenveria.connections.samsunghealth.mapper.BloodWorkDataMapper
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.model.samsung.SBloodValue
import com.fenveria.connections.samsunghealth.SamsungHealthStore
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.network.model.BloodWorkNetwork
import com.fenveria.network.model.BloodWorkToUploadNetwork
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import io.reactivex.Observable

class BloodWorkMapper(
    val value: BloodTestType,
    override val translator: BloodWorkDataMapper
) : BaseHealthSync<SBloodValue, BloodWorkNetwork, BloodWorkToUploadNetwork>() {

    /**
     * Fixes value to HDLC, so an instance built here uses the HDLC prefs keys and passes HDLC to
     * translator.toNetwork; this is the constructor that sets readPermission.
     */
    constructor(
        translator: BloodWorkDataMapper,
        readPermission: List<SamsungHealthManager.DataType>
    ) : this(BloodTestType.HDLC, translator) {
        this.readPermission = readPermission
    }

    /**
     * lateinit: readSamples reads it, so an instance made by the primary constructor must have it
     * assigned before that call, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var readPermission: List<SamsungHealthManager.DataType>

    override fun readSamples(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: HealthDataResolver.Filter,
        translator: HealthDataMapper<SBloodValue, BloodWorkNetwork>
    ): Observable<List<SBloodValue>> {
        // Each type starts as an Observable emitting one empty list, so a type without permission
        // still adds an item to the concatenation below instead of being missing.
        var hdlc = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType.HDLC)) {
            hdlc = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.hdlc", "hdlc"))
        }
        // LDLC is read under the HDLC permission
        var ldlc = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType.HDLC)) {
            ldlc = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.ldlc", "ldlc"))
        }
        var triglyceride = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType.TRIGLYCERIDE)) {
            triglyceride = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.triglyceride", "triglyceride"))
        }
        var hba1c = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType.HBA1C)) {
            hba1c = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.hba1c", "hba1c"))
        }
        var albumin = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType.ALBUMIN)) {
            albumin = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.albumin", "albumin"))
        }
        var glucose = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType.BLOOD_GLUCOSE)) {
            glucose = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.blood_glucose", "glucose"))
        }
        // concatWith subscribes to the reads one after another in this order, and an error in any
        // of them ends the whole stream with that error. toList waits for all of them, collects
        // every emitted list, and flatten joins them. With only TRIGLYCERIDE and BLOOD_GLUCOSE
        // permitted, the result holds the triglyceride values followed by the glucose values.
        return hdlc.concatWith(ldlc)
            .concatWith(triglyceride)
            .concatWith(hba1c)
            .concatWith(albumin)
            .concatWith(glucose)
            .toList()
            .map { it.flatten() }
            .toObservable()
    }

    /**
     * fenveriaData is not used here; the payload is built only from the Samsung value and this
     * mapper's value.
     */
    override fun toResource(externalData: SBloodValue, fenveriaData: BloodWorkNetwork) =
        translator.toNetwork(externalData, value, sourceName)

    /**
     * fromCallable defers building the payload until subscription, and any exception thrown by
     * toNetwork arrives as an error on the stream.
     */
    override fun prepareUpload(b: SBloodValue): Observable<BloodWorkToUploadNetwork> =
        Observable.fromCallable {
            translator.toNetwork(
                b, value, sourceName
            )
        }

    override fun combineForUpload(
        externalItems: List<SBloodValue>,
        fenveriaItems: List<BloodWorkNetwork>
    ): List<SBloodValue> {
        // A Samsung value is kept for upload only when no server item has the origin id derived
        // from its uuid.
        return externalItems.filter { externalItem ->
            !fenveriaItems.map { it.originId }.contains(externalItem.uuid.shealthOriginId())
        }
    }

    override fun combineForDownload(
        externalItems: List<SBloodValue>,
        fenveriaItems: List<BloodWorkNetwork>
    ): List<BloodWorkNetwork> {
        // Drops server items whose id equals the custom id of some Samsung value, leaving the
        // server items that no Samsung value references.
        return fenveriaItems.filter { fenveriaItem ->
            !externalItems.map { it.custom?.id }.contains(fenveriaItem.id)
        }
    }

    /**
     * The when covers every BloodTestType constant with no else, so adding a constant makes this
     * getter and storageKey fail to compile until they get a key.
     */
    override val resourceLink: String get() = when (value) {
        BloodTestType.HDLC -> SamsungSyncPrefs.hdlcSyncDateKey
        BloodTestType.LDLC -> SamsungSyncPrefs.ldlcSyncDateKey
        BloodTestType.TRIGLYCERIDE -> SamsungSyncPrefs.triglycerideSyncDateKey
        BloodTestType.HBA1C -> SamsungSyncPrefs.hba1cSyncDateKey
        BloodTestType.ALBUMIN -> SamsungSyncPrefs.albuminSyncDateKey
        BloodTestType.GLUCOSE -> SamsungSyncPrefs.glucoseSyncDateKey
    }

    override val storageKey: String get() = when (value) {
        BloodTestType.HDLC -> SamsungSyncPrefs.hdlc2SyncDateKey
        BloodTestType.LDLC -> SamsungSyncPrefs.ldlc2SyncDateKey
        BloodTestType.TRIGLYCERIDE -> SamsungSyncPrefs.triglyceride2SyncDateKey
        BloodTestType.HBA1C -> SamsungSyncPrefs.hba1c2SyncDateKey
        BloodTestType.ALBUMIN -> SamsungSyncPrefs.albumin2SyncDateKey
        BloodTestType.GLUCOSE -> SamsungSyncPrefs.glucose2SyncDateKey
    }

    override val dataSource get() = translator

    override val networkType: Class<BloodWorkNetwork> get() = BloodWorkNetwork::class.java
}
