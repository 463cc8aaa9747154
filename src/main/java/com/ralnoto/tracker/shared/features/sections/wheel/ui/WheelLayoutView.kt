/*
 * Hosts the wheel, an inner circle and a WheelInnerHsView, and sizes the wheel container between a
 * folded height (the inner view's) and an unfolded one (the wheel's). bind must run first: it
 * fills the lateinit child views, puts wheelView into its container and wires the clicks that
 * setFoldState and the animators depend on. setFoldState jumps straight to a state, while the
 * factory methods return animators that callers start themselves. Folding fades out the wheel and
 * circle, turns off sector clicks and makes the inner view clickable.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.mitefen.R
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey

open class WheelLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var wheelContainerCl: ConstraintLayout
    lateinit var wheelViewContainerFl: FrameLayout
    /**
     * Open so subclasses can supply their own wheel; bind moves whichever instance this is into
     * wheelViewContainerFl.
     */
    protected open var wheelView: WheelImageView = WheelImageView(context)
    lateinit var wheelInnerHsView: WheelInnerHsView
    lateinit var wheelInnerCircleView: WheelInnerCircleView
    private val mediumAnimDuration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    private val shortAnimDuration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    init {
        inflate(context, R.layout.include_wheel_view, this)
        // Falls back to the current isEnabled when the XML sets no android:enabled; bind copies
        // the result to the wheel and the inner views.
        context.obtainStyledAttributes(attrs, R.styleable.EnabledStyleable, defStyleAttr, 0).apply {
            isEnabled = getBoolean(R.styleable.EnabledStyleable_android_enabled, isEnabled)
            recycle()
        }
    }

    /**
     * Before layout the inner view's height is 0, so it is estimated from both text line heights
     * plus the tag's vertical padding and its container's top margin, e.g. 40 + 20 + 4 + 4 + 8 =
     * 76 px.
     */
    private fun getFoldedHeight(): Int {
        return if (wheelInnerHsView.height > 0) {
            wheelInnerHsView.height
        } else {
            wheelInnerHsView.hsValueTv.lineHeight + wheelInnerHsView.hsTagTv.lineHeight + wheelInnerHsView.hsTagTv.paddingTop + wheelInnerHsView.hsTagTv.paddingBottom + (wheelInnerHsView.hsTagContainerFl.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        }
    }

    /**
     * Before layout the wheel is taken as square, as wide as the screen minus the container's side
     * margins, e.g. 1080 - 16 - 16 = 1048 px.
     */
    private fun getUnfoldedHeight(): Int {
        return if (wheelView.height > 0) {
            wheelView.height
        } else {
            resources.displayMetrics.widthPixels - (wheelContainerCl.layoutParams as FrameLayout.LayoutParams).marginStart - (wheelContainerCl.layoutParams as FrameLayout.LayoutParams).marginEnd
        }
    }

    open fun bind(
        brandManager: ThemeManager,
        wheelUiModel: WheelScreenUiModel,
        onSectorClickListener: (sectorKey: SectorKey) -> Unit,
        onInnerCircleClickListener: () -> Unit,
    ) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        wheelContainerCl = findViewById(R.id.wheelContainerCl)
        wheelViewContainerFl = findViewById(R.id.wheelViewContainerFl)
        wheelInnerHsView = findViewById(R.id.wheelInnerHsView)
        wheelInnerCircleView = findViewById(R.id.wheelInnerCircleView)

        // Clearing first lets a repeated bind re-add wheelView without it already having a parent,
        // which addView would reject.
        wheelViewContainerFl.run {
            removeAllViews()
            addView(wheelView)
        }
        wheelView.isEnabled = isEnabled
        // When disabled, the inner views are hidden rather than dimmed.
        wheelInnerHsView.isVisible = isEnabled
        wheelInnerCircleView.isVisible = isEnabled

        wheelView.bind(brandManager, wheelUiModel = wheelUiModel, onSectorClickListener)
        wheelInnerHsView.setup(wheelUiModel)
        wheelInnerCircleView.setup(brandManager)
        wheelInnerCircleView.setOnClickListener { onInnerCircleClickListener() }
        wheelInnerHsView.setOnClickListener { onInnerCircleClickListener() }
        // Starts unclickable to match the unfolded state; setFoldState(true) turns it on.
        wheelInnerHsView.isClickable = false
        wheelInnerHsView.isFocusable = false
    }

    fun setFoldState(folded: Boolean) {
        wheelView.alpha = if (folded) 0f else 1f
        wheelInnerCircleView.alpha = if (folded) 0f else 1f
        wheelView.areSectorsClickable = !folded
        wheelInnerHsView.isClickable = folded
        wheelInnerHsView.isFocusable = folded
        wheelContainerCl.layoutParams = wheelContainerCl.layoutParams.apply {
            height = if (folded) getFoldedHeight() else getUnfoldedHeight()
        }
        // Not laid out yet: apply the height once more after layout.
        if (wheelContainerCl.height <= 0) {
            // The posted block runs after the pending layout pass, so both height getters can use
            // measured heights instead of estimates.
            wheelContainerCl.post {
                wheelContainerCl.layoutParams = wheelContainerCl.layoutParams.apply {
                    height = if (folded) getFoldedHeight() else getUnfoldedHeight()
                }
            }
        }
    }

    /**
     * Always starts from alpha 0, whatever the current alpha is.
     */
    fun createShowAnimator(): AnimatorSet = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(wheelView, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(wheelInnerCircleView, "alpha", 0f, 1f)
        )
        duration = shortAnimDuration
    }

    fun createHideAnimator(): AnimatorSet = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(wheelView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(wheelInnerCircleView, "alpha", 1f, 0f)
        )
        duration = shortAnimDuration
    }

    /**
     * Both heights are read when the animator is created, not when it starts, so creating it
     * before layout uses the estimates. Each frame reassigns the layout params, which requests a
     * new layout.
     */
    fun createExpandHeightAnimator(): ValueAnimator = ValueAnimator.ofInt(getFoldedHeight(), getUnfoldedHeight()).apply {
        addUpdateListener { valueAnimator ->
            (valueAnimator.animatedValue as? Int)?.let { heightValue ->
                wheelContainerCl.layoutParams = wheelContainerCl.layoutParams.apply { height = heightValue }
            }
        }
        duration = mediumAnimDuration
    }

    /**
     * Mirror of the expand animator, running from the unfolded height down to the folded one.
     */
    fun createCollapseHeightAnimator(): ValueAnimator = ValueAnimator.ofInt(getUnfoldedHeight(), getFoldedHeight()).apply {
        addUpdateListener { valueAnimator ->
            (valueAnimator.animatedValue as? Int)?.let { heightValue ->
                wheelContainerCl.layoutParams = wheelContainerCl.layoutParams.apply { height = heightValue }
            }
        }
        duration = mediumAnimDuration
    }
}
