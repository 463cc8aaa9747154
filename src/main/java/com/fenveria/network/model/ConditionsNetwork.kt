/*
 * A challenge condition pairing a field name with a list of values.
 */
package com.fenveria.network.model

data class ConditionsNetwork(val values: List<String>, val field: String)
