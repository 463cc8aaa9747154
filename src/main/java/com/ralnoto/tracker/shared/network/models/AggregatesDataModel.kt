/*
 * Nests averaged scores in three levels: one overall score, three component scores and six
 * subscores. Each is an AggregateScoreModel whose mean may be missing, so readers null-check every
 * step of the path.
 */
package com.ralnoto.tracker.shared.network.models

/**
 * Averages of the health score, its components and subscores over a group of users.
 */
data class AggregatesDataModel(
    val score: AggregateScoreModel? = null,
    val components: Components? = null,
    val subscores: Subscores? = null
) {
    /**
     * Component averages; any component the answer leaves out stays null.
     */
    data class Components(
        val lifestyle: AggregateScoreModel? = null,
        val body: AggregateScoreModel? = null,
        val feelings: AggregateScoreModel? = null
    )

    /**
     * Subscore averages, one per area; read each one as nullable.
     */
    data class Subscores(
        val movement: AggregateScoreModel? = null,
        val nutrition: AggregateScoreModel? = null,
        val indulgences: AggregateScoreModel? = null,
        val stress: AggregateScoreModel? = null,
        val sleep: AggregateScoreModel? = null,
        val mindfulness: AggregateScoreModel? = null
    )
}
