/*
 * Shows a collapsible wheel item in a RecyclerView: it places a code-created WheelLayoutView into
 * a placeholder frame, wires sector and center taps, paints the bottom curve with a two-color
 * shadow and binds the what's-next section through AchievementViewHolder. The fold flag is read
 * only from the model's loading LiveData. Tapping the fold icon plays a fold or unfold AnimatorSet
 * and reports the target state through onFlagChanged. While an animation runs, isAnimating makes
 * clicks do nothing and stops bind from snapping the wheel and arrow to the stored flag.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing.CurvedShadowDrawable
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel
import com.ralnoto.tracker.shared.features.whatsnext.AchievementViewHolder

open class FoldableWheelViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    /**
     * Built on the same item root view as this holder, so both share one inflated layout.
     */
    private val achievementViewHolder = AchievementViewHolder(view)

    /**
     * Created in code rather than found in the layout, and moved into the placeholder on every
     * bind; open and protected so a subclass can supply its own instance.
     */
    protected open val wheelLayoutView = WheelLayoutView(view.context)
    private val placeholder: FrameLayout = view.findViewById(R.id.wheelLayoutViewPlaceholderFl)
    private val foldIcon: ImageView = view.findViewById(R.id.foldIv)
    private val bottomCurve: View = view.findViewById(R.id.bottomCurveView)
    /**
     * Both arrows may be null because getDrawable is nullable, which is why the fade helpers take
     * Drawable?; the same two instances are reused by every animation.
     */
    private val expandedArrow = view.context.getDrawable(R.drawable.ic_arrow_up)
    private val collapsedArrow = view.context.getDrawable(R.drawable.ic_arrow_down)

    /**
     * Applied to each arrow-swap set, where AnimatorSet.setDuration overrides every child, so if
     * this is 200 ms a swap takes 400 ms; the wheel's own animators keep their durations.
     */
    private val animDuration =
        view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    // Updated only from the model's LiveData, not by the animations.
    private var isFolded = false

    /**
     * Set and cleared by foldListener at the start and end of each fold or unfold set.
     */
    private var isAnimating = false

    /**
     * Kept so the previous model's LiveData can be unsubscribed when this recycled holder is
     * rebound to another model.
     */
    private var loadingData: LiveData<Boolean>? = null

    private val loadingObserver = Observer<Boolean> { isFolded -> this.isFolded = isFolded }

    fun bind(
        activity: Activity,
        wheelUiModel: WheelScreenUiModel,
        brandManager: ThemeManager,
        imageDownloadService: ImageLoader
    ) {
        // Clearing first keeps addView from failing on rebind, since the wheel view would
        // otherwise already have this parent.
        placeholder.removeAllViews()
        placeholder.addView(wheelLayoutView)
        // Without this, the old model's LiveData would keep writing isFolded for a holder now
        // showing a different item.
        loadingData?.removeObserver(loadingObserver)
        loadingData = wheelUiModel.loading
        (itemView.context as? LifecycleOwner)?.let {
            // Only observed when the item context is a LifecycleOwner; otherwise isFolded keeps
            // whatever value it last had.
            loadingData?.observe(it, loadingObserver)
        }
        wheelLayoutView.bind(
            brandManager = brandManager,
            wheelUiModel = wheelUiModel,
            onSectorClickListener = { wheelSector -> wheelUiModel.navigateToSector(wheelSector) },
            onInnerCircleClickListener = { activity.let { HsDetailsActivity.start(activity) } }
        )

        val startColor =
            brandManager.getColorForAttr(itemView.context, R.attr.brandPrimaryColor)
        val endColor =
            brandManager.getColorForAttr(itemView.context, R.attr.brandSecondaryColor)

        bottomCurve.background =
            CurvedShadowDrawable(startColor, endColor)

        // Replaced on every bind so the click uses the currently bound model.
        foldIcon.setOnClickListener { onFoldClicked(wheelUiModel, it) }

        // During an animation the end listener applies the final fold state, so a rebind
        // mid-animation does not jump the wheel or arrow.
        if (!isAnimating) {
            wheelLayoutView.setFoldState(isFolded)
            val drawable = if (isFolded) collapsedArrow else expandedArrow
            foldIcon.setImageDrawable(drawable)
        }

        val whatsNextUiModel = wheelUiModel.whatsNextUiModel

        achievementViewHolder.bindWhatsNextModel(whatsNextUiModel, imageDownloadService)
    }

    private fun onFoldClicked(wheelUiModel: WheelScreenUiModel, view: View) {
        if (isAnimating) return

        // isFolded true plays the unfold animation and false the fold animation; the flag itself
        // is not changed here.
        if (isFolded) buildUnfoldAnimation().start() else buildFoldAnimation().start()
        // Sends the state being animated towards, for example true when folding an expanded wheel.
        wheelUiModel.onFlagChanged?.invoke(!isFolded)
    }

    // Marks a fold/unfold animation as running so clicks are ignored until it ends.
    private val foldListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            isAnimating = true
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            isAnimating = false
        }
    }

    /**
     * The hide, collapse and arrow swap run one after another; setFoldState(true) is applied only
     * once all three end.
     */
    private fun buildFoldAnimation(): AnimatorSet {
        return AnimatorSet().apply {
            addListener(foldListener)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    wheelLayoutView.setFoldState(true)
                }
            })
            playSequentially(
                wheelLayoutView.createHideAnimator(),
                wheelLayoutView.createCollapseHeightAnimator(),
                buildArrowSwapAnimation()
            )
        }
    }

    private fun buildArrowSwapAnimation(): AnimatorSet {
        return AnimatorSet().apply {
            playSequentially(
                fadeOutArrow(expandedArrow),
                fadeInArrow(collapsedArrow)
            )
            duration = animDuration
        }
    }

    /**
     * The drawable is set as the fade starts, so the arrow being replaced is shown at full alpha
     * before it fades to zero.
     */
    private fun fadeOutArrow(arrow: Drawable?): ObjectAnimator {
        return ObjectAnimator.ofFloat(foldIcon, "alpha", 1f, 0f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    foldIcon.setImageDrawable(arrow)
                }
            })
        }
    }

    /**
     * The new arrow is set while alpha is still zero, so the swap happens while the icon is
     * invisible.
     */
    private fun fadeInArrow(arrow: Drawable?): ObjectAnimator {
        return ObjectAnimator.ofFloat(foldIcon, "alpha", 0f, 1f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    foldIcon.setImageDrawable(arrow)
                }
            })
        }
    }

    // The wheel expands first, then it shows up together with the arrow swap.
    private fun buildUnfoldAnimation(): AnimatorSet {
        return AnimatorSet().apply {
            addListener(foldListener)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    wheelLayoutView.setFoldState(false)
                }
            })
            // Builder.after makes the expand animator run first; foldListener's end fires only
            // after both the show animator and the arrow swap finish.
            play(wheelLayoutView.createShowAnimator())
                .with(buildReverseArrowSwapAnimation())
                .after(wheelLayoutView.createExpandHeightAnimator())
        }
    }

    private fun buildReverseArrowSwapAnimation(): AnimatorSet {
        return AnimatorSet().apply {
            playSequentially(
                fadeOutArrow(collapsedArrow),
                fadeInArrow(expandedArrow)
            )
            duration = animDuration
        }
    }

    companion object {
        fun create(parent: ViewGroup): FoldableWheelViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wheel_foldable_item_layout, parent, false)
            return FoldableWheelViewHolder(view)
        }
    }
}
