/*
 * One weight reading at a time: total mass and fat mass.
 */
package com.ralnoto.tracker.shared.network.models

data class WeightModel(
    val time: String? = null,
    val mass: Double? = null,
    val fatMass: Double? = null
)
