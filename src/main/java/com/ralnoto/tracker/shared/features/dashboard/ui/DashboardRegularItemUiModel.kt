/*
 * Row model for a regular dashboard row. It holds an icon, a title, preformatted value text and
 * display flags, plus an optional click handler that gets a Context and the nullable id.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import sections.model.SectionItem

data class DashboardRegularItemUiModel(
    val id: Int?,
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    val value: String,
    val isChevronVisible: Boolean,
    val isDraggable: Boolean,
    val isIconClickable: Boolean,
    val onClickAction: ((Context, Int?) -> Unit)?,
) : SectionItem
