/*
 * An area given by its minimum and maximum latitude/longitude pairs.
 */
package com.fenveria.model

data class Bounds(val min: SimpleLocation, val max: SimpleLocation)
