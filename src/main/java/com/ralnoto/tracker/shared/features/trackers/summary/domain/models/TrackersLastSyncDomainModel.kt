/*
 * Summary of the most recent sync: the latest tracker's name and time, that connection, up to
 * three connections and whether more exist. Equality and hashing cover every field, so two
 * summaries built from the same tracker data compare equal.
 */
package com.ralnoto.tracker.shared.features.trackers.summary.domain.models

import app.domain.model.DomainModel

class TrackersLastSyncDomainModel(
    val trackerName: String,
    val lastSyncTime: String,
    val connection: TrackerConnectionDomainModel,
    val allConnections: List<TrackerConnectionDomainModel>,
    val seeAllTrackersFlag: Boolean,
) : DomainModel {
    /**
     * allConnections compares element by element in order, using the connection's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackersLastSyncDomainModel) return false
        if (trackerName != other.trackerName) return false
        if (lastSyncTime != other.lastSyncTime) return false
        if (connection != other.connection) return false
        if (allConnections != other.allConnections) return false
        if (seeAllTrackersFlag != other.seeAllTrackersFlag) return false
        return true
    }

    override fun hashCode(): Int {
        var result = trackerName.hashCode()
        result = 31 * result + lastSyncTime.hashCode()
        result = 31 * result + connection.hashCode()
        result = 31 * result + allConnections.hashCode()
        // The flag adds 1 when true and 0 when false.
        result = 31 * result + if (seeAllTrackersFlag) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TrackersLastSyncDomainModel(trackerName=$trackerName, lastSyncTime=$lastSyncTime, connection=$connection, allConnections=$allConnections, seeAllTrackersFlag=$seeAllTrackersFlag)"
    }
}
