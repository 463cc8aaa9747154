package com.fenveria.network.model

import java.util.Date

/**
 * A heart rate sample in beats per minute, sent to the samples resource.
 */
class HeartRateSampleNetwork(
    action: String,
    type: String,
    originId: String?,
    source: String?,
    startDate: Date,
    endDate: Date?,
    val bpm: Int?
) : SampleNetwork(action, type, originId, source, startDate, endDate)
