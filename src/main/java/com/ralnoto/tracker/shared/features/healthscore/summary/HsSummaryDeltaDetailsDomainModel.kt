/*
 * Bundles a mutable list of delta entries with a total and a date string.
 */
package com.ralnoto.tracker.shared.features.healthscore.summary

data class HsSummaryDeltaDetailsDomainModel(
    val deltaList: MutableList<HsSummaryDeltaDomainModel>,
    val totalDelta: Int,
    val date: String
)
