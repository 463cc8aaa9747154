/*
 * A point by latitude and longitude, with optional city, country, continent and postal codes.
 */
package com.fenveria.network.model

data class LocationNetwork(
    val lat: Double,
    val lng: Double,
    val city: String?,
    val countryCode: String?,
    val continentCode: String?,
    val postalCode: String?
)
