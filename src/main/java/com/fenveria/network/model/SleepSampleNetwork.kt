package com.fenveria.network.model

import java.util.Date

/**
 * A sleep sample, sent to the samples resource: from startDate to endDate the user was in the
 * given state.
 */
class SleepSampleNetwork(
    action: String,
    type: String,
    originId: String?,
    source: String?,
    startDate: Date,
    endDate: Date?,
    val state: String
) : SampleNetwork(action, type, originId, source, startDate, endDate) {

    enum class State(val state: String) {
        BED("bed"),
        ASLEEP("asleep")
    }
}
