/*
 * Builds a Token from a network token response. The expiry is counted from the moment of mapping,
 * so any delay before this call does not shorten it.
 */
package app.mapping

import com.fenveria.model.Token
import com.fenveria.network.model.TokenNetwork

internal object TokenMapper {
    fun toToken(tokenNetwork: TokenNetwork): Token {
        return Token(
            accessToken = tokenNetwork.accessToken,
            refreshToken = tokenNetwork.refreshToken,
            // Relative lifetime in seconds becomes an absolute epoch-millis expiry
            expireTime = System.currentTimeMillis() + tokenNetwork.expiresInSeconds * 1000
        )
    }
}
