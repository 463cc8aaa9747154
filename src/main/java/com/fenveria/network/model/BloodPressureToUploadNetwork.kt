package com.fenveria.network.model

import java.util.Date

/**
 * A blood pressure reading as sent to the API, in mmHg.
 */
data class BloodPressureToUploadNetwork(
    val time: Date,
    val systolic: Float,
    val diastolic: Float,
    override val originId: String? = null,
    val source: String? = null
) : BaseUploadResource
