package com.fenveria.network.model

import java.util.Date

/**
 * A weight as sent to the API; mass and fatMass in kilograms.
 */
data class WeightToUploadNetwork(
    val time: Date,
    val mass: Float,
    val fatMass: Float? = null,
    override val originId: String? = null,
    val source: String? = null
) : BaseUploadResource
