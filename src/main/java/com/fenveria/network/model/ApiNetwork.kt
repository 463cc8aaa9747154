/*
 * The api part of the root resource, holding the API version string.
 */
package com.fenveria.network.model

data class ApiNetwork(val version: String)
