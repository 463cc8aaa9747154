/*
 * Shows a session's day and month labels on a rounded tile with an inverse background. The layout
 * is inflated once in init. bind can be called repeatedly: it fills the texts, resolves the
 * model's colour attribute and the background attribute through ThemeManager, and rebuilds the
 * background with per-corner radii that default to the small radius dimension.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.mitefen.R
import app.theme.ThemeManager

class ProgramSessionDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Read once at construction, in pixels, as the default radius for every corner.
     */
    private val cornerRadius = resources.getDimension(R.dimen.smallRadius)

    init {
        inflate(context, R.layout.programSessionDate, this)
    }

    fun bind(
        brandManager: ThemeManager,
        model: ProgramSessionDateUiModel,
        leftTopCorner: Float = cornerRadius,
        rightTopCorner: Float = cornerRadius,
        rightBottomCorner: Float = cornerRadius,
        leftBottomCorner: Float = cornerRadius
    ) {
        // Looked up on each bind, so these ids must exist in the layout inflated in init.
        val dayTextView: TextView = findViewById(R.id.dayTextView)
        val monthTextView: TextView = findViewById(R.id.monthTextView)

        dayTextView.text = model.day
        monthTextView.text = model.month

        val textColor = brandManager.getColorForAttr(context, model.textColor)
        dayTextView.setTextColor(textColor)
        monthTextView.setTextColor(textColor)

        val bgColor = brandManager.getColorForAttr(context, R.attr.backgroundColorInverse)
        // Each corner takes an x and a y radius
        background = PaintDrawable(bgColor).apply {
            // Radii run clockwise from the top left, and passing 0f for a corner makes it square.
            setCornerRadii(
                floatArrayOf(
                    leftTopCorner,
                    leftTopCorner,
                    rightTopCorner,
                    rightTopCorner,
                    rightBottomCorner,
                    rightBottomCorner,
                    leftBottomCorner,
                    leftBottomCorner
                )
            )
        }
    }
}
