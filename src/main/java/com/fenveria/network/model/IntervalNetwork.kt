/*
 * An interval in a split: its duration with a latitude and longitude.
 */
package com.fenveria.network.model

data class IntervalNetwork(val duration: Double, val lat: Double, val lng: Double)
