/*
 * Holds one averaged score; mean is null when the answer leaves it out.
 */
package com.ralnoto.tracker.shared.network.models

data class AggregateScoreModel(
    val mean: Double? = null
)
