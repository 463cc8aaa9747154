package com.fenveria.network.model

import java.util.Date

/**
 * A move as sent to the API to create or replace one.
 */
data class MoveToUploadNetwork(
    val time: Date,
    val endTime: Date? = null,
    override val originId: String? = null,
    val source: String? = null,
    val activity: String? = null,
    val type: String,
    val acquisition: String?,
    val duration: Int? = null,
    val companions: List<EntityNetwork>? = null,
    val distance: Double? = null,
    val speed: Double? = null,
    val ascent: Double? = null,
    val descent: Double? = null,
    val heartRate: Int? = null,
    val location: LocationNetwork? = null,
    val segments: List<SegmentNetwork>? = null
) : BaseUploadResource
