/*
 * Carries a warning text and its drawable icon as one item in a sectioned list.
 */
package com.ralnoto.tracker.shared.features.trackerconnection.ui

import androidx.annotation.DrawableRes
import sections.model.SectionItem

data class TrackersWarningUiModel(
        val warning: String,
        @DrawableRes val iconResId: Int
) : SectionItem
