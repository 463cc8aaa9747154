/*
 * Sealed display models for an activity details screen; a when over them is exhaustive with just
 * the chart and history subtypes.
 */
package com.ralnoto.tracker.legacy.activity.details

import com.ralnoto.tracker.legacy.TimePeriod

sealed class ActivitiesDetailsUiModel {

    data class ActivitiesDetailsChartUiModel(
        val xLabel: String,
        val yLabel: String,
        val yMaxDefault: Float?,
        val periodChooser: TimePeriod,
        val items: List<ActivitiesDetailsHistoryUiModel>
    ) : ActivitiesDetailsUiModel()

    /**
     * One history point; only date is non-null.
     */
    data class ActivitiesDetailsHistoryUiModel(
        val value: Float?,
        val valueName: String?,
        val valueFormatted: String?,
        val date: String,
        val source: String?
    ) : ActivitiesDetailsUiModel()
}
