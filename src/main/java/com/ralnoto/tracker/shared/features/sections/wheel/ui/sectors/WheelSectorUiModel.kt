/*
 * Data class for one wheel sector; value and progress are nullable, and styleAttribute holds an
 * attribute resource id.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors

import androidx.annotation.AttrRes
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey

data class WheelSectorUiModel(
    val key : SectorKey,
    val value : Int?,
    val progress : Float?,
    @AttrRes val styleAttribute: Int
)
