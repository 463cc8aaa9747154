/*
 * Data for one session row, where id names the analytics event and a null uri leaves the row
 * without a click listener.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui.model

import sections.model.SectionItem

internal class SessionModel(
        val id: String,
        val uri: String?,
        val imageUrl: String?,
        val title: String?,
        val tip: String?,
        val visitedText: String?,
        val iconResId: Int
) : SectionItem
