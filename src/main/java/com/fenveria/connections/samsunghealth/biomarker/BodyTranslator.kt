/*
 * Syncs Samsung Health height records with the server's body records in both directions by filling
 * in the height-specific pieces of BaseHealthSync. The two combine methods compare device and
 * server lists by id to find what is missing on each side. The two upload builders both take
 * height and start time from the device record, but toResource takes birth date, sex and sharing
 * from a matching server record, while prepareUpload fetches them from the BodyService profile.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.samsung.android.sdk.healthdata.HealthData
import app.extradata.BodyService
import app.mapping.SharingMapper
import app.network.adapter.NetworkSourceAdapter
import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.mapper.HeightMapper
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.model.samsung.SHeight
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.BodyToUploadNetwork
import io.reactivex.Observable
import java.util.Date

internal class BodyTranslator : BaseHealthSync<SHeight, BodyNetwork, BodyToUploadNetwork>() {

    /**
     * Each read constructs a new HeightMapper, and dataSource returns this same getter, so one
     * mapper type acts as both translator and network source adapter.
     */
    override val translator: HealthDataMapper<SHeight, BodyNetwork>
        get() = HeightMapper()

    override val resourceLink: String
        get() = SamsungSyncPrefs.height2SyncDateKey
    override val storageKey: String
        get() = SamsungSyncPrefs.heightSyncDateKey
    override val dataSource: NetworkSourceAdapter<SHeight, HealthData, BodyNetwork>
        get() = translator
    override val networkType: Class<BodyNetwork>
        get() = BodyNetwork::class.java

    /**
     * Origin id and sharing are copied from the existing server record rather than derived from
     * the device record.
     */
    override fun toResource(externalData: SHeight, fenveriaData: BodyNetwork): BodyToUploadNetwork {
        return BodyToUploadNetwork(
                Date(externalData.startTime),
                fenveriaData.dateOfBirth,
                fenveriaData.sex,
                externalData.height / 100,
                fenveriaData.originId,
                sourceName,
                fenveriaData.sharing
        )
    }

    override fun prepareUpload(data: SHeight): Observable<BodyToUploadNetwork> {
        // Emits one upload body for each profile that BodyService.getBody() emits; sharing stays
        // null when the profile has none.
        return BodyService.getBody()
                .map { body ->
                    BodyToUploadNetwork(
                            startDate = Date(data.startTime),
                            dob = DateFormatter.format(body.dateOfBirth),
                            sex = body.sex,
                            height = data.height / 100,
                            originId = data.uuid.shealthOriginId(),
                            source = sourceName,
                            sharing = body.sharing?.let { SharingMapper.toSharingNetwork(it) }
                    )
                }
    }

    override fun combineForUpload(externalItems: List<SHeight>, fenveriaItems: List<BodyNetwork>): List<SHeight> {
        // Keeps device records whose derived origin id is not yet on the server, e.g. server ids
        // [a] and device ids [a, b] leave only b.
        val ids = fenveriaItems.map { networkItem -> networkItem.originId }
        return externalItems.filter { externalItem -> !ids.contains(externalItem.uuid.shealthOriginId()) }
    }

    override fun combineForDownload(externalItems: List<SHeight>, fenveriaItems: List<BodyNetwork>): List<BodyNetwork> {
        // Keeps server records whose id matches no device record's custom id; a device record
        // without custom contributes null to this list.
        val ids = externalItems.map { healthDataItem -> healthDataItem.custom?.id }
        return fenveriaItems.filter { networkItem -> !ids.contains(networkItem.id) }
    }
}
