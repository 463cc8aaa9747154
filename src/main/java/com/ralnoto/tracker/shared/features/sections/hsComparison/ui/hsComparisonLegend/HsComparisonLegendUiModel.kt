/*
 * Holds one legend entry, a title, score text and a colour-int icon tint, usable as a SectionItem.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend

import androidx.annotation.ColorInt
import sections.model.SectionItem

data class HsComparisonLegendUiModel(
  val title: String,
  val score: String,
  @ColorInt val color: Int,
) : SectionItem
