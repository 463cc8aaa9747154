/*
 * Weather icon and actual and apparent temperatures, each nullable.
 */
package com.fenveria.model

data class Weather(val icon: String?, val temperature: Double?, val apparentTemperature: Double?)
