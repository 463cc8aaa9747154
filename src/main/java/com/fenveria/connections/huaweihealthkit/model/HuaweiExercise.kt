/*
 * One exercise session as a health record, with end time, duration, and optional distance, mean
 * heart rate and device id. The private type is read through getType.
 */
package com.fenveria.connections.huaweihealthkit.model

data class HuaweiExercise(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val duration: Long,
    private val type: String,
    val distance: Float?,
    val meanHeartRate: Float?,
    private val deviceId: String?
) : HuaweiHealthRecord() {

    fun getType(): String {
        return type
    }
}
