package com.ralnoto.tracker.shared.network.models

/**
 * One day's activity summary; a missing value stays null.
 */
data class SummaryModel(
    val time: String? = null,
    val asleep: Long? = null,
    val energy: Double? = null,
    val steps: Long? = null,
    val distance: Double? = null,
    val duration: Long? = null,
    val workouts: Long? = null,
    val ascent: Double? = null
)
