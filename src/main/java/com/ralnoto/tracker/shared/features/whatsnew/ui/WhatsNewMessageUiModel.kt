/*
 * Holds what one announcement screen shows; drawableId is null when no bundled image exists.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui

import androidx.annotation.DrawableRes

data class WhatsNewMessageUiModel(
    val key: String,
    @param:DrawableRes val drawableId: Int?,
    val title: String,
    val bodyText: String
)
