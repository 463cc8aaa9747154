/*
 * Exercise session model holding timing, type, optional distance, altitude, speed and heart rate
 * figures, the device id and a list of SLiveData entries.
 */
package com.fenveria.connections.samsunghealth.model.samsung

data class SExercise(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val type: Int,
    val customType: String?,
    val distance: Float?,
    val altitudeGain: Float?,
    val altitudeLost: Float?,
    val meanSpeed: Float?,
    val meanHeartRate: Float?,
    val deviceId: String,
    val liveDataList: List<SLiveData>,
    override val custom: SCustomData?
) : BaseShealthModel() {

}
