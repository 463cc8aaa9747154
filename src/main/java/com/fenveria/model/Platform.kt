/*
 * Name and version of the platform, as the Root resource reports it.
 */
package com.fenveria.model

data class Platform(val version: String, val name: String)
