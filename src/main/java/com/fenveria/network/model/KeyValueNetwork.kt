/*
 * A key and value pair, as used for challenge parameters.
 */
package com.fenveria.network.model

data class KeyValueNetwork(val key: String, val value: String)
