/*
 * Holds one explanation entry for a health score: a domain, its value change and the resulting
 * score delta, all nullable.
 */
package com.ralnoto.tracker.shared.network.features.healthscore.models

/**
 * Model for health score explanation
 */
data class HealthScoreExplanationModel(
    val domain: String? = null,
    val valueFrom: Double? = null,
    val valueTo: Double? = null,
    val scoreDelta: Int? = null
) {
    companion object {
        const val DOMAIN_VERSION = "version"
    }
}
