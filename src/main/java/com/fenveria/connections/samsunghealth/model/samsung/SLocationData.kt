package com.fenveria.connections.samsunghealth.model.samsung

/**
 * One position of an exercise, kept in the exercise's location_data blob. The uuid is filled in
 * after reading, from the exercise uuid and the point's index.
 */
data class SLocationData(
    override val startTime: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double?,
    val accuracy: Double?,
    override var uuid: String,
    override val custom: SCustomData?
) : BaseShealthModel()
