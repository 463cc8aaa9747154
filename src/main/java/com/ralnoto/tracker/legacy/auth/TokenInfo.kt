/*
 * Exposes a token response: refresh token, access token and expiry offset.
 */
package com.ralnoto.tracker.legacy.auth

interface TokenInfo {
    fun getRefreshToken(): String?
    fun getAccessToken(): String?
    fun getExpiresIn(): Long?
}
