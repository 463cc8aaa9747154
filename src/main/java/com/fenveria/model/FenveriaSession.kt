/*
 * Holds an optional Token and an auto-refresh flag that defaults to true.
 */
package com.fenveria.model

data class FenveriaSession(val token: Token?, val autoRefreshToken: Boolean = true)
