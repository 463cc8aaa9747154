/*
 * An activity resource read from the API, with its list of string values.
 */
package com.fenveria.network.model

data class ActivityNetwork(
    override val id: String,
    val values: List<String>,
    val name: String,
    val key: String,
    val phrase: String,
    val valid: String
) : BaseNetwork()
