/*
 * Carries the texts and icons for the revelation good-to-know row, including its title and done
 * button label. As a data class, it compares by all seven fields.
 */
package com.ralnoto.tracker.shared.features.healthscore.revelation.goodtoknow

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import sections.model.SectionItem

data class HsRevelationGoodToKnowUiModel(
    val title: String,
    val wheelIcon: Drawable?,
    val wheelDescription: String,
    val physicalHealthIcon: Drawable?,
    val mentalWellbeingIcon: Drawable?,
    val physicalMentalScoreDescription: SpannableStringBuilder,
    val done: String
) : SectionItem
