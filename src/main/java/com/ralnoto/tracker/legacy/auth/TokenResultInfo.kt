/*
 * Adapts a TokenResult to TokenInfo by passing its fields through, converting expiresIn to Long
 * and keeping null.
 */
package com.ralnoto.tracker.legacy.auth

import com.ralnoto.tracker.legacy.model.beans.TokenResult

/**
 * Wrapper converting [TokenResult] to [TokenInfo].
 */
class TokenResultInfo(private val tokenResult: TokenResult) : TokenInfo {
    override fun getRefreshToken(): String? = tokenResult.refreshToken
    override fun getAccessToken(): String? = tokenResult.accessToken
    override fun getExpiresIn(): Long? = tokenResult.expiresIn?.toLong()
}
