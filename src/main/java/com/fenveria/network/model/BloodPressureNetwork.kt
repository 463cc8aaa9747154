package com.fenveria.network.model

import java.util.Date

/**
 * A blood pressure reading as read from the API, in mmHg.
 */
data class BloodPressureNetwork(
    override val id: String,
    val time: Date,
    val modificationTime: Date?,
    val systolic: Float,
    val diastolic: Float,
    val valid: Boolean?,
    override val source: String?,
    override val originId: String? = null,
    override val links: List<LinkNetwork>
) : BaseSourceNetwork()
