package com.fenveria.network.model

import java.util.Date

/**
 * A heart rate reading as read from the API: resting in beats per minute.
 */
data class HeartRateNetwork(
    override val id: String,
    val time: Date,
    val modificationTime: Date?,
    val resting: Float,
    val valid: Boolean?,
    override val source: String?,
    override val originId: String? = null,
    override val links: List<LinkNetwork>
) : BaseSourceNetwork()
