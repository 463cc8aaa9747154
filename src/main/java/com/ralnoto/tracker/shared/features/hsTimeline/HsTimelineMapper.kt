/*
 * Converts a domain timeline into the Serializable UI model, turning each key–value pair into a
 * dated point and keeping allValuesFetched.
 */
package com.ralnoto.tracker.shared.features.hsTimeline

import android.content.Context
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineDomainModel

class HsTimelineMapper(private val context: Context) {

    fun toUiModel(hsTimelineDomainModel: HsTimelineDomainModel): HsTimelineUiModel {
        val values = ArrayList<HsTimelinePointUiModel>()
        // Points keep the iteration order of the domain values.
        hsTimelineDomainModel.values.forEach { value ->
            values.add(HsTimelinePointUiModel(value.key, value.value))
        }
        return HsTimelineUiModel(values, hsTimelineDomainModel.allValuesFetched)
    }
}
