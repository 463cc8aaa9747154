package com.fenveria.model

/**
 * An OAuth2 token; expireTime is epoch milliseconds.
 */
data class Token(val accessToken: String, val refreshToken: String?, val expireTime: Long)
