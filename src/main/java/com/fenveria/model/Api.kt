/*
 * The version of the API, as the Root resource reports it.
 */
package com.fenveria.model

data class Api(val version: String)
