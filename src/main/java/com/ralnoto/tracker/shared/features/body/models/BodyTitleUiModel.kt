package com.ralnoto.tracker.shared.features.body.models

import sections.model.SectionItem
import com.ralnoto.tracker.shared.common.ui.popupmenu.MenuItemUiModel

/**
 * UI model for the Body Values title row.
 *
 * @param title The string to display.
 * @param menuItems Items of the popup menu opened from the chevron.
 */
data class BodyTitleUiModel(
    val title: String,
    val menuItems: List<MenuItemUiModel>
) : SectionItem
