/*
 * One BMI value with the time string of its measurement.
 */
package com.ralnoto.tracker.shared.network.models

data class BmiModel(
    val time: String? = null,
    val bmi: Double? = null
)
