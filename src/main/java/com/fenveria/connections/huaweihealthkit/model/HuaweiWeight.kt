/*
 * One weight reading with an optional fat mass; the weight itself is read through getWeight.
 */
package com.fenveria.connections.huaweihealthkit.model

data class HuaweiWeight(
    override val uuid: String,
    override val startTime: Long,
    private val weight: Float,
    val fatMass: Float?
) : HuaweiHealthRecord() {

    fun getWeight(): Float {
        return weight
    }
}
