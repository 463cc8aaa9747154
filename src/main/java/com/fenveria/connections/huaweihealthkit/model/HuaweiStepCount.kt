/*
 * A step count over a start-to-end span, with the count read through getCount.
 */
package com.fenveria.connections.huaweihealthkit.model

data class HuaweiStepCount(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    private val count: Int
) : HuaweiHealthRecord() {

    fun getCount(): Int {
        return count
    }
}
