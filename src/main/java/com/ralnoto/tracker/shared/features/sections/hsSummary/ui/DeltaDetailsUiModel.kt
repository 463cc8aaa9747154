/*
 * Holds one period's health score change for display: its item list, signed total, title and a
 * flag for whether a version item is among the items.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

data class HsSummaryDeltaDetailsUiModel(
    val deltaList: List<DeltaItemUiModel>,
    val totalDelta: Int,
    val title: String,
    val versionChanged: Boolean
)
