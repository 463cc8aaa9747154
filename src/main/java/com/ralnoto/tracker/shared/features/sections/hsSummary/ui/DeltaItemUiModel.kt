/*
 * Represents a single category marker: whether its score went up, went down or stayed the same,
 * and which drawable icon it shows.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import androidx.annotation.DrawableRes

class DeltaItemUiModel(
    val status: DeltaStatus,
    @DrawableRes val iconRes: Int
) {
    enum class DeltaStatus { INCREASED, DECREASED, UNCHANGED }
}
