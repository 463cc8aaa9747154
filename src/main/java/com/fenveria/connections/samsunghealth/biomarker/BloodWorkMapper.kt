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
    private val translator: BloodWorkDataMapper
) : BaseHealthSync<SBloodValue, BloodWorkNetwork, BloodWorkToUploadNetwork>() {

    /**
     * Fixes value to HDLC, so upload payloads and the sync keys below always use the HDLC
     * variants.
     */
    constructor(
        translator: BloodWorkDataMapper,
        readPermission: List<SamsungHealthManager.DataType2>
    ) : this(BloodTestType.HDLC, translator) {
        this.readPermission = readPermission
    }

    /**
     * Only the secondary constructor sets this. After the primary constructor, readSamples throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readPermission: List<SamsungHealthManager.DataType2>

    override fun readSamples(
        dataStore: HealthDataStore,
        startTime: Long,
        endTime: Long,
        filter: HealthDataResolver.Filter,
        translator: HealthDataMapper<SBloodValue, BloodWorkNetwork>
    ): Observable<List<SBloodValue>> {
        // Each type starts as one empty list, so a type without permission adds nothing but still
        // lets the concat chain finish.
        var hdlc = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType2.HDLC)) {
            hdlc = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.hdlc", "hdlc"))
        }
        // LDLC is read under the HDLC permission
        var ldlc = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType2.HDLC)) {
            ldlc = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.ldlc", "ldlc"))
        }
        var triglyceride = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType2.TRIGLYCERIDE)) {
            triglyceride = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.triglyceride", "triglyceride"))
        }
        var hba1c = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType2.HBA1C)) {
            hba1c = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.hba1c", "hba1c"))
        }
        var albumin = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType2.ALBUMIN)) {
            albumin = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.albumin", "albumin"))
        }
        var glucose = Observable.fromArray(listOf<SBloodValue>())
        if (readPermission.contains(SamsungHealthManager.DataType2.BLOOD_GLUCOSE)) {
            glucose = SamsungHealthStore.readDataAsList(dataStore, startTime, endTime, filter, BloodWorkDataMapper("com.samsung.health.blood_glucose", "glucose"))
        }
        // concatWith reads the types one after another in this order. toList gathers the lists and
        // flatten joins them into one, ordered hdlc, ldlc, triglyceride, hba1c, albumin, glucose.
        // An error in any read fails the whole result.
        return hdlc.concatWith(ldlc)
            .concatWith(triglyceride)
            .concatWith(hba1c)
            .concatWith(albumin)
            .concatWith(glucose)
            .toList()
            .map { it.flatten() }
            .toObservable()
    }

    override fun getTranslator(): BloodWorkDataMapper = translator

    /**
     * fenveriaData is not used here; the payload is built only from the Samsung value and this
     * mapper's value.
     */
    override fun toUploadNetwork(externalData: SBloodValue, fenveriaData: BloodWorkNetwork) =
        getTranslator().toNetwork(externalData, value, getSourceName())

    override fun toUploadObservable(b: SBloodValue): Observable<BloodWorkToUploadNetwork> =
        Observable.fromCallable {
            getTranslator().toNetwork(
                b, value, getSourceName()
            )
        }

    override fun combineForUpload(
        externalItems: List<SBloodValue>,
        fenveriaItems: List<BloodWorkNetwork>
    ): List<SBloodValue> {
        // Keeps only Samsung values whose uuid-based origin id is not already on the server.
        return externalItems.filter { externalItem ->
            !fenveriaItems.map { it.originId }.contains(externalItem.uuid.shealthOriginId())
        }
    }

    override fun combineForDownload(
        externalItems: List<SBloodValue>,
        fenveriaItems: List<BloodWorkNetwork>
    ): List<BloodWorkNetwork> {
        return fenveriaItems.filter { fenveriaItem ->
            !externalItems.map { it.custom?.id }.contains(fenveriaItem.id)
        }
    }

    /**
     * This when has no else, so a new BloodTestType constant will not compile until it gets a
     * branch here and in getStorageKey.
     */
    override fun getResourceLink(): String = when (value) {
        BloodTestType.HDLC -> SamsungSyncPrefs.getHdlcSyncDateKey()
        BloodTestType.LDLC -> SamsungSyncPrefs.getLdlcSyncDateKey()
        BloodTestType.TRIGLYCERIDE -> SamsungSyncPrefs.getTriglycerideSyncDateKey()
        BloodTestType.HBA1C -> SamsungSyncPrefs.getHba1cSyncDateKey()
        BloodTestType.ALBUMIN -> SamsungSyncPrefs.getAlbuminSyncDateKey()
        BloodTestType.BLOOD_GLUCOSE -> SamsungSyncPrefs.getGlucoseSyncDateKey()
    }

    override fun getStorageKey(): String = when (value) {
        BloodTestType.HDLC -> SamsungSyncPrefs.getHdlc2SyncDateKey()
        BloodTestType.LDLC -> SamsungSyncPrefs.getLdlc2SyncDateKey()
        BloodTestType.TRIGLYCERIDE -> SamsungSyncPrefs.getTriglyceride2SyncDateKey()
        BloodTestType.HBA1C -> SamsungSyncPrefs.getHba1c2SyncDateKey()
        BloodTestType.ALBUMIN -> SamsungSyncPrefs.getAlbumin2SyncDateKey()
        BloodTestType.BLOOD_GLUCOSE -> SamsungSyncPrefs.getGlucose2SyncDateKey()
    }

    override fun getDataSource(): NetworkSourceAdapter = getTranslator()

    override fun getNetworkType(): Class<BloodWorkNetwork> = BloodWorkNetwork::class.java
}
