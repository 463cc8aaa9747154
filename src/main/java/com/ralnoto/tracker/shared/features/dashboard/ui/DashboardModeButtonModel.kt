/*
 * Describes a mode button: an icon, a title, an enabled flag and an optional click handler that
 * takes a list of ints.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class DashboardModeButtonModel(
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    val isEnabled: Boolean,
    val onClickAction: ((List<Int>) -> Unit)? = null,
)
