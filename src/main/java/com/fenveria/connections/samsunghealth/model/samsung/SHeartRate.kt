package com.fenveria.connections.samsunghealth.model.samsung

/**
 * A heart rate reading in beats per minute.
 */
data class SHeartRate(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val heartRate: Int,
    override val custom: SCustomData?
) : BaseShealthModel()
