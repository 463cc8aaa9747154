/*
 * One heart-rate sample over a time span; endTime is private, so outside code reads only the rate,
 * via getHeartRate.
 */
package com.fenveria.connections.huaweihealthkit.model

data class HuaweiHeartRate(
    override val uuid: String,
    override val startTime: Long,
    private val endTime: Long,
    private val heartRate: Float
) : HuaweiHealthRecord() {

    fun getHeartRate(): Float {
        return heartRate
    }
}
