/*
 * Stores the signed-in user's profile as flat keys in a named SharedPreferences file and rebuilds
 * a UserInfoEntity from them. saveUser turns the optional name parts and join time into empty
 * strings and 0L. getUser reads the same keys with the same defaults, so a user saved with a null
 * name and a null joinTime comes back with a NameEntity of three empty strings and a joinTime of
 * 0.
 */
package com.fenveria.storage.dao

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.fenveria.core.di.SdkContext
import com.fenveria.storage.model.NameEntity
import com.fenveria.storage.model.UserInfoEntity
import org.koin.core.qualifier.named

@SuppressLint("StaticFieldLeak")
internal object UserStore {

    // Named SharedPreferences instance resolved from the SDK's dependency container
    private var preferences = SdkContext.getContext().get(
        SharedPreferences::class, named("com.fenveria.user"), null
    ) as SharedPreferences

    fun clearUser() = preferences.edit().clear().apply()

    fun getUser(): UserInfoEntity? {
        // The empty default is non-null, so an unsaved store does not return null here. It returns
        // a user whose id is empty and whose other fields are defaults.
        val userId = preferences.getString("com.fenveria.user.id", "") ?: return null
        return UserInfoEntity(
            id = userId,
            email = preferences.getString("com.fenveria.user.email", ""),
            name =
                NameEntity(
                    displayName = preferences.getString("com.fenveria.user.displayName", "") ?: "",
                    lastName = preferences.getString("com.fenveria.user.lastName", "") ?: "",
                    firstName = preferences.getString("com.fenveria.user.firstName", "") ?: ""
                ),
            joinTime = preferences.getLong("com.fenveria.user.joinTime", 0L)
        )
    }

    /**
     * Every field is written in one editor and persisted with apply(), so the values are visible
     * in memory before the disk write finishes.
     */
    fun saveUser(userInfo: UserInfoEntity) {
        preferences.edit().apply {
            putString("com.fenveria.user.id", userInfo.id)
            putString("com.fenveria.user.email", userInfo.email)
            // Each name part has its own key; a null NameEntity writes empty strings for all
            // three.
            putString("com.fenveria.user.displayName", userInfo.name?.displayName ?: "")
            putString("com.fenveria.user.lastName", userInfo.name?.lastName ?: "")
            putString("com.fenveria.user.firstName", userInfo.name?.firstName ?: "")
            // A null joinTime is stored as 0L, and getUser cannot tell it apart from a real zero.
            putLong("com.fenveria.user.joinTime", userInfo.joinTime ?: 0L)
            apply()
        }
    }
}
