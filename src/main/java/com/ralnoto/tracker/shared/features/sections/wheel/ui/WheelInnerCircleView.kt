package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import app.theme.ThemeManager
import com.mitefen.R

/**
 * The round core of the wheel, behind the health score, filled with the brand's wheel core color.
 */
class WheelInnerCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun setup(brandManager: ThemeManager) {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(brandManager.getColorForAttr(context, R.attr.wheelCoreColor))
        }
    }
}
