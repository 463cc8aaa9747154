/*
 * Holds the six subscores of a health score as floats, each null unless supplied.
 */
package com.ralnoto.tracker.shared.network.features.healthscore.models

data class HealthScoreSubScoreModel(
    val movement: Float? = null,
    val nutrition: Float? = null,
    val indulgences: Float? = null,
    val stress: Float? = null,
    val sleep: Float? = null,
    val mindfulness: Float? = null
)
