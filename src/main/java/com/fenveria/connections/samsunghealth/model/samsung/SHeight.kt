package com.fenveria.connections.samsunghealth.model.samsung

/**
 * A height in centimetres.
 */
data class SHeight(
    override val uuid: String,
    override val startTime: Long,
    val height: Float,
    override val custom: SCustomData?
) : BaseShealthModel()
