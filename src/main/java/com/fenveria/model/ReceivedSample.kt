/*
 * One sample of a move as received: a start time, with every measurement, position and segment
 * index nullable.
 */
package com.fenveria.model

import java.util.Date

data class ReceivedSample(
    val time: Date,
    val endTime: Date?,
    val segment: Int?,
    val distance: Double?,
    val speed: Double?,
    val ascent: Double?,
    val heartRate: Int?,
    val energy: Double?,
    val power: Double?,
    val normenergy: Double?,
    val normpower: Double?,
    val lat: Double?,
    val lng: Double?,
    val elevation: Double?
)
