/*
 * Holds the icons and texts that GoodToKnowViewHolder shows as one section item. The score
 * description keeps its spans.
 */
package com.ralnoto.tracker.shared.features.healthscore.details.goodtoknow

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import sections.model.SectionItem

class GoodToKnowUiModel(
    val wheelIcon: Drawable?,
    val wheelDescription: String,
    val physicalHealthIcon: Drawable?,
    val mentalWellbeingIcon: Drawable?,
    val physicalMentalScoreDescription: SpannableStringBuilder
) : SectionItem
