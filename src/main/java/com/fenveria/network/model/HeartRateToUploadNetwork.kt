package com.fenveria.network.model

import java.util.Date

/**
 * A heart rate reading as sent to the API; resting is in beats per minute.
 */
data class HeartRateToUploadNetwork(
    val time: Date,
    val resting: Int,
    override val originId: String? = null,
    val source: String? = null
) : BaseUploadResource
