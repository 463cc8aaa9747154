package com.fenveria.model

/**
 * One recorded GPS fix; time is epoch milliseconds.
 */
data class Location(
    val id: Long,
    val time: Long,
    val lat: Double?,
    val lng: Double?,
    val altitude: Double?,
    val accuracy: Double?
)
