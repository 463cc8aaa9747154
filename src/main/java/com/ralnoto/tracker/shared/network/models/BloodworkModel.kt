package com.ralnoto.tracker.shared.network.models

/**
 * A blood test: total cholesterol (tsc), LDL, HDL, triglycerides (tgl), fasting glucose (fbg) and
 * HbA1c (a1c).
 */
data class BloodworkModel(
    val time: String? = null,
    val tsc: Double? = null,
    val ldl: Double? = null,
    val hdl: Double? = null,
    val tgl: Double? = null,
    val fbg: Double? = null,
    val a1c: Double? = null
)
