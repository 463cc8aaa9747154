/*
 * Section item bundling one wheel screen's data and callbacks: a display string, optional title
 * resource, sector models, optional loading state and flag callback, sector navigation and a
 * whats-next model.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.ralnoto.tracker.shared.features.whatsnext.WhatsNextUiModel
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import sections.model.SectionItem

/**
 * This is not a data class, so two instances are equal only if they are the same object.
 */
class WheelScreenUiModel(
    val hsValue: String,
    @StringRes val titleRes: Int?,
    val sectors : List<WheelSectorUiModel>,
    val loading : LiveData<Boolean>?,
    val onFlagChanged : ((Boolean) -> Unit)?,
    val navigateToSector : (SectorKey) -> Unit,
    val whatsNextUiModel: WhatsNextUiModel,
) : SectionItem
