/*
 * Holds one dashboard screen's mode button, tiles and title; setChecked just sets the mutable
 * isRefreshing flag.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import androidx.annotation.StringRes
import sections.model.CheckableItem
import sections.model.SectionItem

data class DashboardUiModel(
    val modeButton: DashboardModeButtonModel? = null,
    val items: List<SectionItem>,
    @StringRes val titleResId: Int,
    var isRefreshing: Boolean
) : CheckableItem {
    override fun setChecked(enabled: Boolean) {
        isRefreshing = enabled
    }
}
