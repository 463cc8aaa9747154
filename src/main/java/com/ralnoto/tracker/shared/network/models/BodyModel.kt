/*
 * One body measurement of height and waist at one time.
 */
package com.ralnoto.tracker.shared.network.models

data class BodyModel(
    val time: String? = null,
    val height: Double? = null,
    val waist: Double? = null
)
