/*
 * Toolbar that inflates its own layout as a child and recolors itself from styled attributes. The
 * constructor reads the colors into fields once, and every layout pass in onLayout reapplies them
 * to the background, the title, the button's layers and the settings icon. setHighlighted only
 * stores a flag and requests layout, so the highlight changes on the next pass. Without
 * attributes, every color stays Color.BLACK.
 */
package com.ralnoto.tracker.shared.features

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resources.AppColorRes
import app.resources.LayoutIds
import app.platform.mobile.common.Styleable
import app.resources.ViewIds
import com.ralnoto.tracker.legacy.common.ThemeManager
import com.ralnoto.tracker.legacy.utils.ViewUtils

class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : Toolbar(context, attrs, defStyleAttr) {
    /**
     * Read in onLayout to show or hide the button's highlight layer.
     */
    private var highlighted = false

    @ColorInt
    private var titleColor = Color.BLACK
    private var colorStateList: ColorStateList? = null

    @ColorInt
    private var secondaryColor = Color.BLACK

    @ColorInt
    private var iconColor = Color.BLACK

    @ColorInt
    private var backgroundColor = Color.BLACK

    init {

        // Passing this as parent with attachToRoot false gives the root layout params from the
        // Toolbar, while addView does the attaching.
        val viewGroup = LayoutInflater.from(context).inflate(LayoutIds.toolbar, this, false) as ConstraintLayout
        addView(viewGroup)
        applyStyleAttributes(context, attrs)
    }

    private fun applyStyleAttributes(context: Context?, attrs: AttributeSet?) {
        if (attrs == null || context == null) return
        val ta = context.obtainStyledAttributes(attrs, Styleable.CustomToolbar)


        val backgroundColorStateList = ta.getColorStateList(Styleable.CustomToolbar_backgroundColor)
        // Each color takes the attribute's default color when set, else a fallback: theme primary
        // for the background, white for the icon, the toolbar secondary resource for the
        // highlight.
        backgroundColor = backgroundColorStateList
            ?.defaultColor ?: ThemeManager.getPrimaryColor(context)
        val iconColorStateList = ta.getColorStateList(Styleable.CustomToolbar_iconColor)
        iconColor = iconColorStateList?.defaultColor ?: ContextCompat.getColor(context, android.R.color.white)
        val secondaryColorStateList = ta.getColorStateList(Styleable.CustomToolbar_secondaryColor)
        secondaryColor = secondaryColorStateList
            ?.defaultColor ?: ContextCompat.getColor(context, AppColorRes.toolbarSecondary)
        val titleColorDisabled = ta.getColorStateList(Styleable.CustomToolbar_enabledColor)
        // The enabledColor attribute (white if absent) is both the enabled-state title color and
        // the fallback for titleColor. The disabledColor attribute, or the theme secondary color,
        // fills the disabled state.
        val def = titleColorDisabled?.defaultColor ?: ContextCompat.getColor(context, android.R.color.white)
        val titleColorStateList = ta.getColorStateList(Styleable.CustomToolbar_disabledColor)
        colorStateList = createColorStateList(titleColorStateList?.defaultColor ?: ThemeManager.getSecondaryColor(context), def)
        val titleColorEnabled = ta.getColorStateList(Styleable.CustomToolbar_titleColor)
        titleColor = titleColorEnabled?.defaultColor ?: def
        ta.recycle()
    }


    private fun createColorStateList(@ColorInt disabledColor: Int, @ColorInt enabledColor: Int): ColorStateList {
        // The first matching state wins: a disabled view matches the negated state_enabled entry
        // and gets disabledColor, and an enabled one gets enabledColor.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(disabledColor, enabledColor)
        return ColorStateList(states, colors)
    }

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Reapplied on every layout pass, so a changed field shows only after requestLayout.
        setBackgroundColor(backgroundColor)
        setTitleTextColor(titleColor)
        val imageButton = findViewById<ImageButton>(ViewIds.toolbarButton)
        imageButton.setBackgroundColor(backgroundColor)
        // Only a LayerDrawable carries the icon and highlight layers; any other drawable keeps its
        // own colors.
        if (imageButton.drawable is LayerDrawable) {
            val layerDrawable = imageButton.drawable as LayerDrawable
            val iconLayer = layerDrawable.findDrawableByLayerId(ViewIds.toolbarButtonIconLayer)
            ViewUtils.tintWrappedDrawable(iconLayer, iconColor)
            val highlightLayer = layerDrawable.findDrawableByLayerId(ViewIds.toolbarButtonHighlightLayer)
            ViewUtils.tintWrappedDrawable(highlightLayer, secondaryColor)
            // 255 shows the highlight layer fully, and 0 hides it while leaving it in place.
            highlightLayer.alpha = if (highlighted) 255 else 0
        }
        val settingsButton = findViewById<ImageView>(ViewIds.toolbarSettingsButton)
        ViewUtils.tintWrappedDrawable(settingsButton.drawable, iconColor)
    }
}
