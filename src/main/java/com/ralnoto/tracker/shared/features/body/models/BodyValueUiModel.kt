package com.ralnoto.tracker.shared.features.body.models

import android.content.Context
import androidx.annotation.DrawableRes
import sections.model.SectionItem

/**
 * UI model for a Body Values row.
 *
 * @param title The label (e.g., "Weight", "Waist").
 * @param value The value (e.g., "78.5 kg").
 * @param chevronIconResId Optional drawable res id for the chevron icon; the row is clickable only when set.
 * @param onClickAction Optional callback for when the row is clicked.
 */
data class BodyValueUiModel(
    val title: String,
    val value: String,
    @DrawableRes val chevronIconResId: Int?,
    val onClickAction: ((Context) -> Unit)?
) : SectionItem
