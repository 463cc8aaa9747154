package com.ralnoto.tracker.shared.network.features.healthscore.models

/**
 * Body for delta analysis request
 */
data class HealthScoreDeltaBody(
    val deltaDays: Int
)
