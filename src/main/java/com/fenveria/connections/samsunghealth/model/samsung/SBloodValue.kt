/*
 * Open single-value blood reading, which SBloodGlucose extends with a mealType.
 */
package com.fenveria.connections.samsunghealth.model.samsung

open class SBloodValue(
    override val uuid: String,
    override val startTime: Long,
    val value: Float,
    override val custom: SCustomData?
) : BaseShealthModel()
