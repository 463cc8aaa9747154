package com.fenveria.connections.samsunghealth.model.samsung

/**
 * One stage of a sleep; sleepId is the uuid of the sleep it belongs to.
 */
data class SSleepStage(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val timeOffset: Long,
    val sleepId: String?,
    val stage: Int,
    override val custom: SCustomData?
) : BaseShealthModel()
