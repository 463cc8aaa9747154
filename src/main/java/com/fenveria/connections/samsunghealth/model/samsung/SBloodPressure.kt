/*
 * Blood pressure reading. pulse defaults to null and is mutable, so it can be filled in after
 * construction.
 */
package com.fenveria.connections.samsunghealth.model.samsung

data class SBloodPressure(
    override val uuid: String,
    override val startTime: Long,
    val systolic: Float,
    val diastolic: Float,
    val mean: Float,
    var pulse: Int? = null,
    override val custom: SCustomData?
) : BaseShealthModel()
