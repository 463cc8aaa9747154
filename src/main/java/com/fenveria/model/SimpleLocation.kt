/*
 * A plain, non-null latitude and longitude pair used by bounds and moves.
 */
package com.fenveria.model

data class SimpleLocation(val lat: Double, val lng: Double)
