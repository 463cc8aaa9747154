package com.fenveria.connections.samsunghealth.model.samsung

/**
 * A night's sleep from start to end time.
 */
data class SSleep(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val timeOffset: Long,
    override val custom: SCustomData?
) : BaseShealthModel()
