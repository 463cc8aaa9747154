package com.fenveria.network.model

import java.util.Date

/**
 * A step count over startDate to endDate, sent to the samples resource.
 */
class StepSampleNetwork(
    action: String,
    type: String,
    originId: String?,
    source: String?,
    startDate: Date,
    endDate: Date?,
    val count: Int
) : SampleNetwork(action, type, originId, source, startDate, endDate)
