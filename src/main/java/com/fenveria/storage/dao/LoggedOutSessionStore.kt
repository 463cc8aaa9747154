/*
 * Keeps a list of session entities as one JSON string under a single key in a named
 * SharedPreferences file. addSession reads the current list through getSessions, merges the new
 * session into it and writes the whole list back, so both methods rely on the same key and on
 * Gson's list format.
 */
package com.fenveria.storage.dao

import android.content.SharedPreferences
import com.fenveria.core.di.SdkContext
import com.fenveria.storage.model.FenveriaSessionEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.koin.core.qualifier.named

internal object LoggedOutSessionStore {
    // Named SharedPreferences instance resolved from the SDK's dependency container
    private var preferences = SdkContext.getContext().get(
        SharedPreferences::class, named("com.fenveria.loggedOutSession"), null
    ) as SharedPreferences

    /**
     * commit() writes synchronously, unlike the apply() in addSession, so the file is already
     * empty when this returns.
     */
    fun clearSessions() {
        preferences.edit().clear().commit()
    }

    fun getSessions(): List<FenveriaSessionEntity> {
        val getSavedSessions =
            preferences.getString("com.fenveria.loggedOutSession", "") ?: return emptyList()

        // Gson returns null for empty input, which would not fit the non-null List return type.
        if (getSavedSessions.isEmpty()) {
            return emptyList()
        }

        val listType = LoggedOutSessionListType().type

        return Gson().fromJson(getSavedSessions, listType)
    }

    fun addSession(session: FenveriaSessionEntity) {
        // Merging through a set skips a session equal to one already stored, by
        // FenveriaSessionEntity's equals. The LinkedHashSet keeps the existing order and places a
        // new session last.
        val sessions = getSessions().toMutableSet()
        sessions.add(session)

        val gson = Gson().toJson(sessions)

        preferences.edit().putString("com.fenveria.loggedOutSession", gson).apply()
    }

    /**
     * The subclass keeps the generic List type, so Gson builds FenveriaSessionEntity elements
     * instead of maps.
     */
    class LoggedOutSessionListType : TypeToken<List<FenveriaSessionEntity>>()
}
