package com.fenveria.storage

import com.fenveria.storage.dao.LoggedOutSessionStore
import com.fenveria.storage.dao.SessionStore
import com.fenveria.storage.dao.UserStore
import com.fenveria.storage.model.FenveriaSessionEntity
import com.fenveria.storage.model.UserInfoEntity

/**
 * Entry point to the stored session, the cached user and the sessions whose tokens still need to
 * be revoked.
 */
object SessionStorage {

    /**
     * The current session, read from storage on every access.
     */
    val session: FenveriaSessionEntity
        get() = SessionStore.getSession()

    fun currentSession(): FenveriaSessionEntity = session

    fun saveSession(session: FenveriaSessionEntity) = SessionStore.saveSession(session)

    fun store(session: FenveriaSessionEntity) = saveSession(session)

    /**
     * Ends the local session: drops the token and the cached user.
     */
    fun clear() {
        SessionStore.clearSession()
        UserStore.clearUser()
    }

    fun saveUser(user: UserInfoEntity) = UserStore.saveUser(user)

    /**
     * Keeps a session whose tokens could not be revoked at logout, for a later retry.
     */
    fun storeFailed(session: FenveriaSessionEntity) = LoggedOutSessionStore.addSession(session)

    fun getFailedSessions(): List<FenveriaSessionEntity> = LoggedOutSessionStore.getSessions()

    fun clearFailedSessions() = LoggedOutSessionStore.clearSessions()

    /**
     * Epoch time at which a token that lives [lifetimeMs] from now should be refreshed: once three
     * quarters of its lifetime have passed, e.g. 3,600,000 ms gives now + 2,700,000 ms.
     */
    fun calculateRefreshTime(lifetimeMs: Long): Long = System.currentTimeMillis() + lifetimeMs * 3 / 4

    object UserInfoStore {
        fun getUserInfo(): UserInfoEntity? = UserStore.getUser()
    }
}
