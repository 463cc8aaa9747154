package com.fenveria.model

/**
 * The lowest app versions the API still accepts, per platform.
 */
data class Required(val iPhone: String, val android: String)
