package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.mitefen.R
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel

/**
 * The health score in the middle of the wheel, with the advice tag under it. Folded, the wheel
 * shrinks to just this view.
 */
class WheelInnerHsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val hsValueTv: TextView
    val hsTagTv: TextView
    val hsTagContainerFl: FrameLayout

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_wheel_inner_hs, this)
        hsValueTv = findViewById(R.id.hsValueTv)
        hsTagTv = findViewById(R.id.hsTagTv)
        hsTagContainerFl = findViewById(R.id.hsTagContainerFl)
    }

    /** Shows the model's score and, when it has one, its advice tag. */
    fun setup(wheelUiModel: WheelScreenUiModel) {
        hsValueTv.text = wheelUiModel.hsValue
        val tagRes = wheelUiModel.titleRes
        if (tagRes != null) {
            hsTagTv.setText(tagRes)
            hsTagContainerFl.visibility = VISIBLE
        } else {
            hsTagTv.text = ""
            hsTagContainerFl.visibility = GONE
        }
    }
}
