package com.fenveria.storage.model

/**
 * The stored login session; token is null when no user is logged in.
 */
data class FenveriaSessionEntity(
    val token: TokenEntity?,
    val autoRefreshToken: Boolean = true
) {
    /**
     * expireTime and refreshTime are epoch milliseconds.
     */
    data class TokenEntity(
        val accessToken: String,
        val refreshToken: String?,
        val expireTime: Long,
        val refreshTime: Long
    )
}
