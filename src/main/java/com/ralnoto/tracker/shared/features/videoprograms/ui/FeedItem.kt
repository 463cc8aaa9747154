package com.ralnoto.tracker.shared.features.videoprograms.ui

import sections.model.SectionItem

/**
 * The video programme cards of one section, in the order they are paged through.
 */
data class FeedItem(
    val items: List<VideoProgramUiModel>
) : SectionItem
