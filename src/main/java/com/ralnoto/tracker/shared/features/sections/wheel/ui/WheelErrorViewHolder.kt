/*
 * Wraps one RecyclerView row inflated from the wheel error layout and colors its background from
 * theme attributes. The create factory inflates the row against the parent without attaching it,
 * and bindBrandColors then either shows the background view with a CurvedShadowDrawable or hides
 * it.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing.CurvedShadowDrawable

class WheelErrorViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    fun bindBrandColors(
        brandManager: ThemeManager,
        showErrors: Boolean = true,
    ) {
        // The safe calls below leave the row untouched if the layout has no such view.
        val backgroundView = itemView.findViewById<View>(R.id.errorBackgroundView)
        if (showErrors) {
            val bgColor = brandManager.getColorForAttr(itemView.context, R.attr.wheelErrorBackgroundColor)
            val shadowColor = brandManager.getColorForAttr(itemView.context, R.attr.wheelErrorShadowColor)
            backgroundView?.isVisible = true
            // A new drawable is built on every bind from the two themed colors.
            backgroundView?.background = CurvedShadowDrawable(bgColor, shadowColor)
        } else {
            backgroundView?.isVisible = false
        }
    }

    companion object {
        fun create(parent: ViewGroup) = WheelErrorViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.wheel_error_item, parent, false),
        )
    }
}
