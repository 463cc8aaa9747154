/*
 * Holds one dashboard message for display as a section item, with two flags derived from its icon
 * and image.
 */
package com.ralnoto.tracker.shared.features.dashboard.messages.ui.model

import android.net.Uri

import sections.model.SectionItem

data class MessageUiModel(
    val messageApiId: String?,
    val icon: String?,
    val title: String?,
    val body: String?,
    val image: Uri?
) : SectionItem {
    /**
     * True only when the icon is non-empty and there is no image.
     */
    val isBlank = !icon.isNullOrEmpty() && image == null
    val hasImage = image != null
}
