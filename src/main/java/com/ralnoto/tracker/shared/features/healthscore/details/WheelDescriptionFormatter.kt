/*
 * Builds the wheel description text. It fills the two category names from string resources into a
 * template, then bolds each name where it appears in the result.
 */
package com.ralnoto.tracker.shared.features.healthscore.details

import android.app.Application
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.mitefen.R

/**
 * Provides a [SpannableStringBuilder] that contains the expected formatting for the wheel
 * description text.
 */
object WheelDescriptionFormatter {
    /**
     * Needs the Application only to read string resources. A new builder is returned on each call,
     * so callers may add further spans to it.
     */
    fun buildDescription(app: Application): SpannableStringBuilder {
        val category1 = app.getString(R.string.physical_health)
        val category2 = app.getString(R.string.mental_wellbeing)

        // Insert the category names into the description
        val categorizedDescriptionText = TextTemplate.replaceTokens(
                app.getString(R.string.wheel_lifestyle_description),
                "category_1" to category1,
                "category_2" to category2)

        // Each span covers only the first occurrence of its name, from that index to index plus
        // length. For example, a 15-character name found at index 40 is bold over 40 to 55.
        return SpannableStringBuilder(categorizedDescriptionText).apply {
            // Make marked out categories bold
            setSpan(
                    StyleSpan(Typeface.BOLD),
                    categorizedDescriptionText.indexOf(category1),
                    categorizedDescriptionText.indexOf(category1) + category1.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    StyleSpan(Typeface.BOLD),
                    categorizedDescriptionText.indexOf(category2),
                    categorizedDescriptionText.indexOf(category2) + category2.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
