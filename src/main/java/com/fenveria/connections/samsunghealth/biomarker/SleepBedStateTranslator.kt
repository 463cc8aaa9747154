package com.fenveria.connections.samsunghealth.biomarker

import com.fenveria.network.model.SleepSampleNetwork

/**
 * Reuses SleepSync, fixing the reported sleep state to the bed state.
 */
class SleepBedStateTranslator : SleepSync() {
    override val stateName: String
        get() = SleepSampleNetwork.State.BED.state
}
