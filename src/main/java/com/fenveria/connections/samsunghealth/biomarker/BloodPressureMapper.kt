/*
 * Syncs blood pressure readings between Samsung Health and the Fenveria network by filling in the
 * hooks of BaseHealthSync. combineForUpload and combineForDownload pick the items the other side
 * lacks, matching origin ids for uploads and ids for downloads. toResource and prepareUpload then
 * turn Samsung readings into upload payloads, while the translator and two SamsungSyncPrefs keys
 * are supplied as getters.
 */
package com.fenveria.connections.samsunghealth.biomarker

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.mapper.BloodPressureDataMapper
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.model.samsung.SBloodPressure
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.network.model.BloodPressureNetwork
import com.fenveria.network.model.BloodPressureToUploadNetwork
import io.reactivex.Observable
import java.util.Date

class BloodPressureMapper : BaseHealthSync<SBloodPressure, BloodPressureNetwork, BloodPressureToUploadNetwork>() {

    /**
     * A new BloodPressureDataMapper is built on every access, and dataSource returns this same
     * getter, so each call gets its own instance.
     */
    override val translator: HealthDataMapper<SBloodPressure, BloodPressureNetwork> get() =
        BloodPressureDataMapper()

    override fun toResource(
        externalData: SBloodPressure,
        fenveriaData: BloodPressureNetwork
    ): BloodPressureToUploadNetwork {
        // Time and pressure values come from the Samsung reading and only the origin id comes from
        // the server record; a null originId is sent as an empty string.
        return BloodPressureToUploadNetwork(
            Date(externalData.startTime),
            externalData.systolic, externalData.diastolic,
            fenveriaData.originId.orEmpty(), sourceName
        )
    }

    /**
     * Unlike toResource, the origin id here is derived from the Samsung uuid, and fromCallable
     * defers building the payload until subscription.
     */
    override fun prepareUpload(b: SBloodPressure): Observable<BloodPressureToUploadNetwork> =
        Observable.fromCallable {
            BloodPressureToUploadNetwork(
                Date(b.startTime), b.systolic, b.diastolic,
                b.uuid.shealthOriginId(), sourceName
            )
        }

    override fun combineForUpload(
        externalItems: List<SBloodPressure>,
        fenveriaItems: List<BloodPressureNetwork>
    ): List<SBloodPressure> {
        // Keeps Samsung readings whose derived origin id is not among the server origin ids; for
        // example, three readings of which one is already uploaded yield two.
        return externalItems.filter { externalItem ->
            !fenveriaItems.map { it.originId }.contains(externalItem.uuid.shealthOriginId())
        }
    }

    override fun combineForDownload(
        externalItems: List<SBloodPressure>,
        fenveriaItems: List<BloodPressureNetwork>
    ): List<BloodPressureNetwork> {
        return fenveriaItems.filter { fenveriaItem ->
            !externalItems.map { it.custom?.id }.contains(fenveriaItem.id)
        }
    }

    override val resourceLink: String get() =
        SamsungSyncPrefs.bloodPressure2SyncDateKey

    override val storageKey: String get() = SamsungSyncPrefs.bloodPressureSyncDateKey

    override val dataSource get() = translator

    override val networkType: Class<BloodPressureNetwork> get() = BloodPressureNetwork::class.java
}
