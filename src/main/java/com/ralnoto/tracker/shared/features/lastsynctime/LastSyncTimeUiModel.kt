/*
 * Holds the display data for one last-sync row plus an optional click action. Equality, hashing
 * and the string form cover the four display fields only.
 */
package com.ralnoto.tracker.shared.features.lastsynctime

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import sections.model.SectionItem

class LastSyncTimeUiModel(
    @DrawableRes val iconResId: Int,
    val trackerLabel: String,
    val timeLabel: String,
    @StringRes val linkStringResId: Int
) : SectionItem {

    /**
     * Set by LastSyncTimeMapper after construction, and when it is null, tapping the link does
     * nothing. It is not part of equals or hashCode, so two models that differ only in this action
     * compare equal.
     */
    var onLinkClick: (() -> Unit)? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastSyncTimeUiModel) return false

        if (iconResId != other.iconResId) return false
        if (trackerLabel != other.trackerLabel) return false
        if (timeLabel != other.timeLabel) return false
        if (linkStringResId != other.linkStringResId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconResId
        result = 31 * result + trackerLabel.hashCode()
        result = 31 * result + timeLabel.hashCode()
        result = 31 * result + linkStringResId
        return result
    }

    override fun toString(): String {
        return "TrackersLastSyncTimeUiModel(" +
                "iconResId=$iconResId, " +
                "trackerLabel=$trackerLabel, " +
                "timeLabel=$timeLabel, " +
                "linkStringResId=$linkStringResId" +
                ")"
    }

}
