/*
 * Holds one tracker connection, identified by key, with its name and an ISO last-sync timestamp
 * string. isSyncStale compares that timestamp with the current UTC time to flag old syncs. equals
 * and hashCode use all three fields, so equal connections hash alike.
 */
package com.ralnoto.tracker.shared.features.trackers.summary.domain.models

import app.domain.model.DomainModel
import com.ralnoto.tracker.legacy.utils.DateUtil

class TrackerConnectionDomainModel(
    val key: String,
    val name: String,
    val lastSyncTime: String,
) : DomainModel {

    /**
     * Elapsed milliseconds become seconds before conversion to hours; 50 hours gives true, exactly
     * 48 gives false, and an unparseable time gives false.
     */
    fun isSyncStale(): Boolean {
        val lastSyncTime = DateUtil.parseIsoOrNull(lastSyncTime)
        val currentTime = DateUtil.parseIsoOrNull(DateUtil.formatNowUtc())
        return if (lastSyncTime != null && currentTime != null) {
            val diffMs = currentTime.time - lastSyncTime.time
            val staleThreshold = 48L // 48 hours
            val isOlderThanThreshold = DateUtil.toHours(diffMs / 1000) > staleThreshold
            isOlderThanThreshold
        } else {
            false
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackerConnectionDomainModel) return false
        if (key != other.key) return false
        if (name != other.name) return false
        if (lastSyncTime != other.lastSyncTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + lastSyncTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackerConnectionDomainModel(key=$key, name=$name, lastSyncTime=$lastSyncTime)"
    }

    companion object
}
