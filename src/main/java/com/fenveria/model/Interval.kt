/*
 * One interval of a Split, with a duration and a lat/lng position.
 */
package com.fenveria.model

data class Interval(val duration: Double, val lat: Double, val lng: Double)
