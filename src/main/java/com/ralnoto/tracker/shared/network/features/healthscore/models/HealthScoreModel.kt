package com.ralnoto.tracker.shared.network.features.healthscore.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * A health score on a day with its components and subscores; delta, explanations and subdeltas
 * describe its change over a period.
 */
data class HealthScoreModel(
    val date: String = "",
    val score: Double? = null,
    val components: HealthScoreComponentsModel? = null,
    val subscores: HealthScoreSubScoreModel? = null,
    val delta: HealthScoreDelta? = null,
    val explanations: List<HealthScoreExplanationModel>? = null,
    val subdeltas: SubDeltas? = null,
    val links: List<LinkModel>? = null
) {
    data class SubDeltas(
        val activity: Int? = null,
        val mindfulness: Int? = null,
        val sleep: Int? = null,
        val mentalWellbeing: Int? = null,
        val physicalHealth: Int? = null,
        val nutrition: Int? = null,
        val selfControl: Int? = null
    )
}
