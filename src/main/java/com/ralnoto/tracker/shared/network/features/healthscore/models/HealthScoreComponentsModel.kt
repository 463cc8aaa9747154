package com.ralnoto.tracker.shared.network.features.healthscore.models

/**
 * Model for health score components breakdown
 */
data class HealthScoreComponentsModel(
    val body: Float? = null,
    val feelings: Float? = null,
    val lifestyle: Float? = null
)
