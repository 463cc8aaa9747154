/*
 * One resting heart rate value with the time of its reading.
 */
package com.ralnoto.tracker.shared.network.models

data class HeartRateModel(
    val time: String? = null,
    val resting: Double? = null
)
