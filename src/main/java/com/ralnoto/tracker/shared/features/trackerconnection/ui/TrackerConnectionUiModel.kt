/*
 * Describes one tracker connection row in a sectioned list.
 */
package com.ralnoto.tracker.shared.features.trackerconnection.ui

import androidx.annotation.DrawableRes
import sections.model.SectionItem

data class TrackerConnectionUiModel(
        val name: String,
        val lastSync: String,
        @DrawableRes val iconResId: Int,
        @DrawableRes val warningIconResId: Int? = null
) : SectionItem {
    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode and copy; null
     * means no retry is offered.
     */
    var retryAction: (() -> Unit)? = null
}
