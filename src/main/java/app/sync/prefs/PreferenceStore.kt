/*
 * Stores sync settings under subclass-supplied keys in a private SharedPreferences file: an
 * enabled switch, its enable time, a last-sync time, a stored id and string sets. Every write goes
 * through an editor finished with apply, so the change is written in the background. The flag is
 * kept only in an in-memory map and does not outlive the object.
 */
package app.sync.prefs

import android.content.Context
import android.content.SharedPreferences
import app.extradata.FenveriaSdk
import java.util.Date

abstract class PreferenceStore {
    abstract val enabledKey: String

    abstract val timeKey: String

    abstract val syncTimeKey: String

    abstract val flagKey: String

    abstract val idKey: String

    // The preferences file is named after the enabled key.
    private var prefs: SharedPreferences = FenveriaSdk.getContext().getSharedPreferences(enabledKey, Context.MODE_PRIVATE)

    private val flags = mutableMapOf<String, Boolean>()

    /**
     * The stored set is copied before the id is added, because the set SharedPreferences returns
     * must not be modified. A duplicate id leaves the set as it was.
     */
    fun addToSet(key: String, id: String) {
        prefs.edit().apply {
            val stored = getStringSet(key).toMutableSet()
            stored.add(id)

            putStringSet(key, stored)
        }.apply()
    }

    fun addAllToSet(key: String, ids: List<String>) {
        prefs.edit().apply {
            val stored = getStringSet(key).toMutableSet()
            stored.addAll(ids)

            putStringSet(key, stored)
        }.apply()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

    val isEnabled: Boolean
        get() = prefs.getBoolean(enabledKey, false)

    fun getLastSyncTime(): Long = prefs.getLong(syncTimeKey, 0L)

    fun getLongValue(key: String): Long = prefs.getLong(key, 0L)

    fun getStringSet(key: String): Set<String> {
        return prefs.getStringSet(key, setOf()) ?: setOf()
    }

    fun getStoredId(): String? = prefs.getString(idKey, "")

    val isFlagged: Boolean
        get() = flags[flagKey] ?: false

    /**
     * Enabling also records the current time under timeKey. Disabling leaves the earlier time in
     * place.
     */
    fun setEnabled(enabled: Boolean) {
        prefs.edit().apply {
            putBoolean(enabledKey, enabled)

            if (enabled) putLong(timeKey, Date().time)
        }.apply()
    }

    fun putLong(time: Long, key: String) {
        prefs.edit().apply { putLong(key, time) }.apply()
    }

    /**
     * Writes the same time to the given key and to the last-sync key in one edit.
     */
    fun putLongWithSyncTime(time: Long, key: String) {
        prefs.edit().apply {
            putLong(key, time)
            putLong(syncTimeKey, time)
        }
            .apply()
    }

    fun setFlag(flag: Boolean) {
        flags.put(flagKey, flag)
    }

    fun setStoredId(id: String) {
        prefs.edit().apply {
            putString(idKey, id)
        }.apply()
    }
}
