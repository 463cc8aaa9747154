/*
 * One blood pressure reading at a time: systolic and diastolic.
 */
package com.ralnoto.tracker.shared.network.models

data class BloodPressureModel(
    val time: String? = null,
    val systolic: Double? = null,
    val diastolic: Double? = null
)
