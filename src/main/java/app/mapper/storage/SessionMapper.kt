/*
 * Rebuilds a session from its stored entity by copying the token's three fields into a new Token;
 * a session stored without a token gets a null token.
 */
package app.mapper.storage

import com.fenveria.model.FenveriaSession
import com.fenveria.model.Token
import com.fenveria.storage.model.FenveriaSessionEntity

internal object SessionMapper {
    fun toSession(session: FenveriaSessionEntity): FenveriaSession {
        return FenveriaSession(
            token = session.token?.let {
                Token(
                    accessToken = it.accessToken,
                    refreshToken = it.refreshToken,
                    expireTime = it.expireTime
                )
            }
        )
    }
}
