package com.fenveria.model

/**
 * A workout recorded on the device, to be uploaded as a move; times are epoch milliseconds.
 */
data class Workout(
    val id: String,
    val startTime: Long,
    val endTime: Long?,
    val activity: String,
    val segments: List<Segment> = emptyList(),
    val duration: Int? = null,
    val ascent: Double? = null,
    val descent: Double? = null,
    val location: SimpleLocation? = null,
    val distance: Double? = null
)
