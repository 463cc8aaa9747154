/*
 * Shows one legend entry, a tinted icon with a title and a score, and reports the height and title
 * wrapping that the parent legend uses to choose its columns. setup must run before
 * hasMultilineTitle or fixedHeight, because it binds the lateinit child views they read.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.mitefen.R

class LegendItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are only bound in setup, so reading any of them earlier throws.
     */
    lateinit var legendItemContainerCl: ConstraintLayout
    lateinit var legendItemIv: ImageView
    lateinit var legendItemTitleTv: TextView
    lateinit var legendItemScoreTv: TextView

    /**
     * lineCount is 0 until the TextView has been laid out, so this stays false before the first
     * layout pass.
     */
    val hasMultilineTitle: Boolean
        get() = legendItemTitleTv.lineCount > 1

    /**
     * This counts the laid-out lines of the title and score, or one line each before layout.
     * For example, single lines with line heights of 20 and 16 and padding of 8 + 8 give 52.
     */
    val fixedHeight: Int
        get() {
            val paddingVertical = legendItemContainerCl.paddingTop + legendItemContainerCl.paddingBottom
            val itemHeight =
                legendItemTitleTv.lineHeight * maxOf(1, legendItemTitleTv.lineCount) +
                    legendItemScoreTv.lineHeight * maxOf(1, legendItemScoreTv.lineCount) +
                    paddingVertical
            return itemHeight
        }

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        inflate(context, R.layout.view_hs_comparison_legend_item, this)
    }

    /**
     * Looks up the child views again on every call and fills them from the model. The colour is
     * applied as an image tint, so the icon's shape comes from the layout and only its colour from
     * the model.
     */
    fun setup(model: HsComparisonLegendUiModel) {
        legendItemContainerCl = findViewById(R.id.legendItemContainerCl)

        legendItemIv = findViewById(R.id.legendItemIv)

        legendItemTitleTv = findViewById(R.id.legendItemTitleTv)

        legendItemScoreTv = findViewById(R.id.legendItemScoreTv)

        // tint icon
        ImageViewCompat.setImageTintList(legendItemIv, ColorStateList.valueOf(model.color))

        // title
        legendItemTitleTv.text = model.title

        // score
        legendItemScoreTv.text = model.score
    }
}
