package com.fenveria.connections.samsunghealth.model.samsung

/**
 * One live sample of an exercise, kept in the exercise's live_data blob. The uuid is filled in
 * after reading, from the exercise uuid and the sample's index.
 */
data class SLiveData(
    override var uuid: String,
    override val startTime: Long,
    val heartRate: Float?,
    val cadence: Float?,
    val heartBeatCount: Int?,
    val power: Float?,
    val speed: Float?,
    val distance: Float?,
    override val custom: SCustomData?
) : BaseShealthModel()
