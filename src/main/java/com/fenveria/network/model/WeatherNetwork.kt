/*
 * Weather with an icon name, temperature and apparent temperature, each nullable.
 */
package com.fenveria.network.model

data class WeatherNetwork(val icon: String?, val temperature: Double?, val apparentTemperature: Double?)
