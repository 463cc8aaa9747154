package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import sections.model.SectionItem

/**
 * The health score summary section: one entry per day of the last seven days (newest first), and
 * the totals of the last week and the last month. Each is null when the server sent none.
 */
data class HsSummaryUiModel(
    val summaryDaySection: List<HsSummaryDeltaDetailsUiModel>?,
    val summaryWeekSection: HsSummaryDeltaDetailsUiModel?,
    val summaryMonthSection: HsSummaryDeltaDetailsUiModel?
) : SectionItem
