/*
 * Row model for a section item that shows only a title.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import androidx.annotation.StringRes
import sections.model.SectionItem

data class DashboardPromptItemUiModel(
    @StringRes val titleResId: Int,
) : SectionItem
