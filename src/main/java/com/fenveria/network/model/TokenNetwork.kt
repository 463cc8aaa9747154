package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

/**
 * An OAuth2 token response.
 */
data class TokenNetwork(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("expires_in") val expiresInSeconds: Long,
    @SerializedName("token_type") val tokenType: String? = null
)
