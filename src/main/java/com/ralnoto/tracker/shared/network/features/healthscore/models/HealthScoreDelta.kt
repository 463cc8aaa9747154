package com.ralnoto.tracker.shared.network.features.healthscore.models

/**
 * Model for delta analysis response
 */
data class HealthScoreDelta(
    val score: Int? = null,
    val scoreTo: Int? = null,
    val scoreFrom: Int? = null
)
