/*
 * The platform name and version given in the root resource.
 */
package com.fenveria.network.model

data class PlatformNetwork(val version: String, val name: String)
