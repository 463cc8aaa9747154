/*
 * One page of points and an all-fetched flag, Serializable for fragment arguments.
 */
package com.ralnoto.tracker.shared.features.hsTimeline

import sections.model.SectionItem
import java.io.Serializable

data class HsTimelineUiModel(val values: List<HsTimelinePointUiModel>, val allValuesFetched: Boolean) :
    SectionItem, Serializable
