/*
 * Holds the display data for a score comparison section. As a SectionItem it can be placed in a
 * section list.
 */
package com.ralnoto.tracker.shared.features.comparison.ui

import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendUiModel
import sections.model.SectionItem

data class HsComparisonUiModel(
    val currentHealthScore: Int,
    val averageHealthScore: Int,
    val description: String,
    val legendUiModels: List<HsComparisonLegendUiModel>,
    val isLearnMoreVisible: Boolean
): SectionItem
