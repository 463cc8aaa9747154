/*
 * Holds one popup menu entry: an optional label and its click action.
 */
package com.ralnoto.tracker.shared.common.ui.popupmenu

data class MenuItemUiModel(
    val title: String?, val onMenuItemClick: () -> Unit
)
