/*
 * Stores the current token session as separate SharedPreferences keys and rebuilds a
 * FenveriaSessionEntity from them. An empty access token means there is no session, and getSession
 * then returns an entity with a null token. saveSession writes the token keys only when a token is
 * present, so saving a tokenless session leaves any earlier token keys as they were; clearSession
 * removes them.
 */
package com.fenveria.storage.dao

import android.content.SharedPreferences
import com.fenveria.core.di.SdkContext
import com.fenveria.storage.model.FenveriaSessionEntity
import org.koin.core.qualifier.named

internal object SessionStore {

    // Named SharedPreferences instance resolved lazily from the SDK's dependency container
    private val preferences by lazy {
        // Resolved on first use rather than when the object is initialised, unlike the other
        // stores.
        SdkContext.getContext().get(
            SharedPreferences::class, named("com.fenveria.session"), null
        ) as SharedPreferences
    }

    fun clearSession() = preferences.edit().clear().apply()

    fun getSession(): FenveriaSessionEntity {
        val accessToken = preferences.getString("ACCESS_TOKEN", "")

        // A never-saved key returns the empty default, so a missing token and an empty one both
        // give a null-token entity.
        if (accessToken == "") {
            return FenveriaSessionEntity(null)
        }

        val refreshToken = preferences.getString("REFRESH_TOKEN", "")
        val expireTime = preferences.getLong("EXPIRE_TIME", 0)
        val refreshTime = preferences.getLong("REFRESH_TIME", 0)

        val tokenEntity =
            FenveriaSessionEntity.TokenEntity(
                accessToken = accessToken!!,
                refreshToken = refreshToken,
                expireTime = expireTime,
                refreshTime = refreshTime
            )

        // AUTO_REFRESH defaults to true when it was never saved. It is read only when a token
        // exists; the tokenless result above uses whatever value the one-argument constructor
        // supplies.
        val autoRefresh = preferences.getBoolean("AUTO_REFRESH", true)

        return FenveriaSessionEntity(tokenEntity, autoRefresh)
    }

    fun saveSession(session: FenveriaSessionEntity) {
        preferences.edit().apply {
            session.token?.also {
                putString("ACCESS_TOKEN", it.accessToken)
                putString("REFRESH_TOKEN", it.refreshToken)
                putLong("EXPIRE_TIME", it.expireTime)
                putLong("REFRESH_TIME", it.refreshTime)
            }

            // Written even when there is no token, so the flag keeps its value across token
            // changes until clearSession.
            putBoolean("AUTO_REFRESH", session.autoRefreshToken)
            apply()
        }
    }
}
