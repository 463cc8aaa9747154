package com.fenveria.model

import java.util.Date

/**
 * New data for an existing move.
 */
data class MoveToUpload(
    val time: Date,
    val endTime: Date? = null,
    val originId: String? = null,
    val source: String? = null,
    val activity: String? = null,
    val type: String,
    val acquisition: String,
    val duration: Int? = null,
    val companions: List<Entity> = emptyList(),
    val distance: Double? = null,
    val speed: Double? = null,
    val ascent: Double? = null,
    val descent: Double? = null,
    val heartRate: Int? = null,
    val location: SimpleLocation? = null,
    val segments: List<Segment>? = null
)
