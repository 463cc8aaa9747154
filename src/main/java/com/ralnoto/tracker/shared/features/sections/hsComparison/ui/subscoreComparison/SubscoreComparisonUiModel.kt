/*
 * Holds a comparison UI model plus optional resource ids for the current subscore's title, color
 * and icon; any of the three may be null.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiModel

data class SubscoreComparisonUiModel(
    val hsComparisonUiModel: HsComparisonUiModel,
    @StringRes val currentSubscoreTitle: Int?,
    @ColorRes val currentSubscoreColor: Int?,
    @DrawableRes val icon: Int?,
)
