package com.fenveria.connections.samsunghealth.model.samsung

/**
 * One bin of a heart rate record, kept in its binning_data blob. The uuid is filled in after
 * reading, from the record uuid and the bin's index.
 */
data class SHeartRateBinningData(
    override var uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val heartRate: Float,
    override val custom: SCustomData?
) : BaseShealthModel()
