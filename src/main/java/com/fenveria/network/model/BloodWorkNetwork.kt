package com.fenveria.network.model

import java.util.Date

/**
 * A blood test result as read from the API; each value is null when it was not measured.
 * Cholesterol, triglyceride and glucose values are in mmol/L.
 */
data class BloodWorkNetwork(
    override val id: String,
    val time: Date,
    val modificationTime: Date?,
    val hdl: Float?,
    val ldl: Float?,
    val tgl: Float?,
    val a1c: Float?,
    val alb: Float?,
    val fbg: Float?,
    val cbg: Float?,
    val valid: Boolean?,
    override val source: String?,
    override val originId: String? = null,
    override val links: List<LinkNetwork>
) : BaseSourceNetwork()
