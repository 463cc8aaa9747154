/*
 * A string key and value pair, as in a Challenge's parameters.
 */
package com.fenveria.model

data class KeyValue(val key: String, val value: String)
