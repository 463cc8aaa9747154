package com.fenveria.connections.samsunghealth.model.samsung

/**
 * A weight in kilograms; fatMass is null when no body fat was measured.
 */
data class SWeight(
    override val uuid: String,
    override val startTime: Long,
    val weight: Float,
    val fatMass: Float?,
    override val custom: SCustomData?
) : BaseShealthModel()
