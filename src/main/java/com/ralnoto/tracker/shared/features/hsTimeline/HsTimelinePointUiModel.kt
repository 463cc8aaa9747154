/*
 * One dated integer value, Serializable so it fits in fragment arguments.
 */
package com.ralnoto.tracker.shared.features.hsTimeline

import java.io.Serializable
import java.util.Date

data class HsTimelinePointUiModel(val date: Date, val value: Int) : Serializable
