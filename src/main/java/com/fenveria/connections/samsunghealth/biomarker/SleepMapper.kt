/*
 * Supplies the Samsung Health sleep parts of SleepStageSync: the translator, the "sleep" data type
 * and the conversion of a stage into an upsert sample.
 */
package com.fenveria.connections.samsunghealth.biomarker

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.samsunghealth.mapper.HealthDataMapper
import com.fenveria.connections.samsunghealth.mapper.SleepStageMapper
import com.fenveria.connections.samsunghealth.model.samsung.SSleepStage
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepNetwork
import com.fenveria.network.model.SleepSampleNetwork
import java.util.Date

class SleepMapper : SleepStageSync() {

  override val translator: HealthDataMapper<SSleepStage, SleepNetwork> get() =
      SleepStageMapper()

  override val dataSource get() = translator

  override val dataType get() = "sleep"

  override fun toSampleNetwork(data: SSleepStage): SampleNetwork {
    // The state is fixed at ASLEEP for every stage; the origin id is derived from the Samsung
    // uuid, and the start and end times become dates.
    return SleepSampleNetwork("upsert", dataType, data.uuid.shealthOriginId(), sourceName,
        Date(data.startTime), Date(data.endTime), SleepSampleNetwork.State.ASLEEP.state)
  }
}
