package com.ralnoto.tracker.shared.network.models

/**
 * One objective of a goal message: progress so far and the value to reach.
 */
data class ObjectiveModel(
    val value: Double? = null,
    val targetValue: Double? = null
)
