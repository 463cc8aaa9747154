/*
 * Coordinates of a move with its city, country, continent and postal code.
 */
package com.fenveria.model

data class MoveLocation(
    val lat: Double,
    val lng: Double,
    val city: String,
    val countryCode: String,
    val continentCode: String,
    val postalCode: String
)
