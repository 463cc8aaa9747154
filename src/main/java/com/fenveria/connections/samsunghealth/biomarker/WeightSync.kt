/*
 * Syncs weight in both directions: readings from Samsung Health become upload resources, and
 * backend weights are written to Samsung Health through the inherited syncToSamsung. The combine
 * methods remove items already present on the other side. For upload they match Samsung uuids
 * against backend originIds; for download they match Samsung custom ids against backend ids.
 * Imports and exports keep separate stored sync times under two different keys.
 */
package com.fenveria.connections.samsunghealth.biomarker

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.WeightMapper
import com.fenveria.connections.samsunghealth.model.samsung.SWeight
import com.fenveria.network.model.WeightNetwork
import com.fenveria.network.model.WeightToUploadNetwork
import io.reactivex.Observable
import java.util.Date

internal class WeightSync : BaseHealthSync<SWeight, WeightNetwork, WeightToUploadNetwork>() {
    override val translator: HealthDataMapper<SWeight, WeightNetwork>
        get() = WeightMapper()

    /**
     * Builds the update payload from the Samsung values, but keeps the backend record's originId
     * rather than deriving one from the uuid.
     */
    override fun toResource(
        externalData: SWeight,
        fenveriaData: WeightNetwork
    ): WeightToUploadNetwork {
        return WeightToUploadNetwork(
            Date(externalData.startTime),
            externalData.weight,
            externalData.fatMass,
            fenveriaData.originId,
            sourceName
        )
    }

    override fun prepareUpload(data: SWeight): Observable<WeightToUploadNetwork> {
        return Observable.fromCallable {
            WeightToUploadNetwork(
                Date(data.startTime),
                data.weight,
                data.fatMass,
                data.uuid.shealthOriginId(),
                sourceName
            )
        }
    }

    override fun combineForUpload(
        shealthItems: List<SWeight>,
        fenveriaItems: List<WeightNetwork>
    ): List<SWeight> {
        val originIds = fenveriaItems.map { it.originId }
        // For example, a Samsung weight whose uuid maps to an originId already in fenveriaItems is
        // dropped, and one with no match is kept for upload.
        return shealthItems.filter { originIds.contains(it.uuid.shealthOriginId()) == false }
    }

    override fun combineForDownload(
        shealthItems: List<SWeight>,
        fenveriaItems: List<WeightNetwork>
    ): List<WeightNetwork> {
        val shealthIds = shealthItems.map { it.custom?.id }
        return fenveriaItems.filter { !shealthIds.contains(it.id) }
    }

    override val resourceLink: String
        get() = SamsungSyncPrefs.weightSyncDateKey

    override val storageKey: String
        get() = SamsungSyncPrefs.weight2SyncDateKey

    override val networkType: Class<WeightNetwork>
        get() = WeightNetwork::class.java

    override val dataSource
        get() = translator
}
