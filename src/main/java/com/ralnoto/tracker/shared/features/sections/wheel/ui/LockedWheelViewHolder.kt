/*
 * Shows the wheel in a locked state: an empty wheel whose taps do nothing, a card that opens the
 * assessment screen, a description with a minutes count filled into a string template, and the
 * same two-color curved bottom as the foldable item. The wheel view comes from the layout, and
 * there is no fold state, LiveData or animation.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity
import com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing.CurvedShadowDrawable
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel
import com.ralnoto.tracker.shared.features.whatsnext.WhatsNextUiModel

class LockedWheelViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    private val wheelLayoutView: WheelLayoutView = view.findViewById(R.id.wheelLayoutView)
    private val assessmentCard: CardView = view.findViewById(R.id.hsAssessmentCard)
    private val bottomCurve: View = view.findViewById(R.id.bottomCurveView)
    private val descriptionText: TextView = view.findViewById(R.id.hsAssessmentDescriptionTv)

    /**
     * Empty value, no title, no sectors and no loading data, with no-op callbacks, so the wheel
     * can draw without real data.
     */
    private val placeholderWheelModel = WheelScreenUiModel(
        hsValue = "",
        titleRes = null,
        sectors = listOf(),
        loading = null,
        onFlagChanged = {},
        navigateToSector = {},
        whatsNextUiModel = WhatsNextUiModel(
            true,
            null,
            null,
        )
    )

    fun bind(activity: Activity, brandManager: ThemeManager) {
        wheelLayoutView.bind(
            brandManager = brandManager,
            wheelUiModel = placeholderWheelModel,
            onSectorClickListener = {},
            onInnerCircleClickListener = {}
        )
        // Set on every bind so the click opens the assessment from the activity passed most
        // recently.
        assessmentCard.setOnClickListener { openAssessment(activity, it) }

        // Fixed count; replaceTokens swaps the minutes_count token in the template for "3".
        val unlockInMinutes = 3
        descriptionText.text = TextTemplate.replaceTokens(
            activity.getString(R.string.hs_assessment_duration_title),
            "minutes_count" to unlockInMinutes.toString()
        )

        val startColor =
            brandManager.getColorForAttr(itemView.context, R.attr.brandPrimaryColor)
        val endColor =
            brandManager.getColorForAttr(itemView.context, R.attr.brandSecondaryColor)

        // Same primary-to-secondary gradient as the foldable item, so both variants end with a
        // matching curve.
        bottomCurve.background =
            CurvedShadowDrawable(startColor, endColor)
    }

    private fun openAssessment(activity: Activity, view: View) {
        AssessmentActivity.start(activity)
    }

    companion object {
        fun create(parent: ViewGroup): LockedWheelViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wheel_locked_item_layout, parent, false)
            return LockedWheelViewHolder(view)
        }
    }
}
