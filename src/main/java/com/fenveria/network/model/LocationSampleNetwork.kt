/*
 * A location sample sent to the samples resource. Position, altitude, accuracy and speed are each
 * nullable, and endDate and speed default to null when not passed.
 */
package com.fenveria.network.model

import java.util.Date

class LocationSampleNetwork(
    action: String,
    type: String,
    originId: String?,
    source: String?,
    startDate: Date,
    endDate: Date? = null,
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val accuracy: Double?,
    val speed: Double? = null
) : SampleNetwork(action, type, originId, source, startDate, endDate)
