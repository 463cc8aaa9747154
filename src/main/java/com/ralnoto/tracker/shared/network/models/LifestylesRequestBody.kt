package com.ralnoto.tracker.shared.network.models

/**
 * A new lifestyle entry; fields left null are not sent.
 */
data class LifestylesRequestBody(
    val time: String? = null,
    val custom: LifestylesModel.Custom? = null,
    val smoker: Boolean? = null,
    val smokerSince: String? = null,
    val nonSmoker: Boolean? = null,
    val nonSmokerSince: String? = null,
    val effectiveDateTime: String? = null
)
