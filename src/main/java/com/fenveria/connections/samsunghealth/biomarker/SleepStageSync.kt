/*
 * Sleep-stage samples use the shared one-way sample upload; a separate storage key keeps their
 * last sync time and origin ids apart.
 */
package com.fenveria.connections.samsunghealth.biomarker

import com.fenveria.connections.samsunghealth.SamsungSyncPrefs
import com.fenveria.connections.samsunghealth.model.samsung.SSleepStage
import com.fenveria.network.model.SleepNetwork

abstract class SleepStageSync : BaseSampleSync<SSleepStage, SleepNetwork>() {
    override val storageKey: String
        get() = SamsungSyncPrefs.sleepStageDataSyncDateKey

    override val dataType: String
        get() = "sleep"
}
