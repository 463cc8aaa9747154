/*
 * A ConstraintLayout that inflates view_hs_summary_delta into itself and shows an icon beside a
 * text badge holding a delta value. showDelta makes the text visible, sets it and tints its
 * background. hide removes only the text and leaves the icon shown.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitefen.R

internal class HsSummaryDeltaView(context: Context, set: AttributeSet?) :
    ConstraintLayout(context, set) {

    private val icon: ImageView

    private val valueView: TextView

    init {
        inflate(context, R.layout.view_hs_summary_delta, this)
        icon = findViewById(R.id.hsSummaryDeltaIv)
        valueView = findViewById(R.id.hsSummaryDeltaTv)
    }

    fun hide() {
        valueView.visibility = View.GONE
    }

    fun showDelta(value: String, @ColorRes color: Int) {
        valueView.visibility = View.VISIBLE
        valueView.text = value
        // The color resource is resolved without a theme and applied as a single-color tint to the
        // badge background.
        valueView.backgroundTintList = ColorStateList.valueOf(resources.getColor(color, null))
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        icon.setImageResource(iconRes)
    }
}
