package com.fenveria.connections.samsunghealth.model.samsung

/**
 * Steps counted by one device from start to end time.
 */
data class SStepCount(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val deviceUuid: String?,
    val count: Int,
    val timeOffset: Long,
    override val custom: SCustomData?
) : BaseShealthModel()
