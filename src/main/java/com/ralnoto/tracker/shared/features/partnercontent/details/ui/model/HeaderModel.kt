/*
 * Header data for HeaderViewHolder, where every field is nullable and each null hides, clears or
 * defaults its view.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui.model

import sections.model.SectionItem

internal class HeaderModel(
        val imageUrl: String?,
        val title: String?,
        val description: String?,
        val link: String?,
        val count: Int?
) : SectionItem
