/*
 * Animates a container's alpha and height between zero and a height supplied by a lambda, and
 * cross-fades an arrow image between two drawables. toggle picks one of two animator sets from the
 * expanded flag, and every builder reads that flag while the set is being built. The shared
 * listener sets animating when the set starts. When the set ends, it clears animating and flips
 * expanded, so the flag changes only after a whole run.
 */
package com.ralnoto.tracker.shared.features.comparison.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class ArrowExpandAnimator(
    context: Context,
    private val containerView: View,
    private val arrowIv: ImageView,
    private val firstArrowDrawable: Drawable?,
    private val secondArrowDrawable: Drawable?,
    private val dynamicContainerHeight: () -> Int
) {

    private var animating = false
    /**
     * Starting as true means the first toggle runs createCollapseAnimator, which grows the height
     * from 0 and fades alpha from 0 to 1.
     */
    private var expanded = true
    private val animationDuration: Long =
        context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    private val animatorListener = ArrowAnimatorListener()

    private inner class ArrowAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            super.onAnimationStart(animation)
            animating = true
        }

        // Android also calls onAnimationEnd after a cancel, so a cancelled set still flips
        // expanded and unblocks toggle.
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            animating = false
            expanded = !expanded
        }
    }

    /**
     * With expanded true, the arrow fades out showing secondArrowDrawable and then fades in
     * showing firstArrowDrawable; with expanded false, the order is reversed. Setting duration on
     * the AnimatorSet applies it to each child, so the arrow change takes two short durations.
     */
    private fun createArrowAnimator(): Animator {
        val finalDrawable = if (expanded) firstArrowDrawable else secondArrowDrawable
        val initialDrawable = if (expanded) secondArrowDrawable else firstArrowDrawable
        return AnimatorSet().apply {
            playSequentially(
                createArrowDrawableAnimator(
                    initialDrawable,
                    false
                ),
                createArrowDrawableAnimator(
                    finalDrawable,
                    true
                )
            )
            duration = animationDuration
        }
    }

    /**
     * The drawable is set in onAnimationStart, so the image changes only when its own fade phase
     * begins, not when the set is built.
     */
    private fun createArrowDrawableAnimator(drawable: Drawable?, fadeIn: Boolean): Animator {
        val fromAlpha = if (fadeIn) 0f else 1f
        val toAlpha = if (fadeIn) 1f else 0f
        return ObjectAnimator.ofFloat(arrowIv, "alpha", fromAlpha, toAlpha).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    arrowIv.setImageDrawable(drawable)
                }
            })
        }
    }


    /**
     * Runs when expanded is false. Alpha goes from 1 to 0, then height shrinks from the supplied
     * height to 0, and then the arrow changes, each step after the previous one.
     */
    private fun createExpandAnimator(): AnimatorSet {
        return AnimatorSet().apply {
            addListener(animatorListener)
            playSequentially(
                createAlphaAnimator(),
                createHeightAnimator(),
                createArrowAnimator()
            )
        }
    }

    /**
     * Runs when expanded is true. Height grows from 0 first, and then the container fade and the
     * arrow change run together.
     */
    private fun createCollapseAnimator(): AnimatorSet {
        return AnimatorSet().apply {
            addListener(animatorListener)
            play(createAlphaAnimator()).with(createArrowAnimator())
                .after(createHeightAnimator())
        }
    }

    private fun createAlphaAnimator(): Animator {
        val fromAlpha = if (expanded) 0f else 1f
        val toAlpha = if (expanded) 1f else 0f
        return ObjectAnimator.ofFloat(
            containerView, "alpha", fromAlpha, toAlpha
        )
    }

    /**
     * The height lambda is called exactly once each time this animator is created, because each
     * bound calls it in only one branch. The container therefore targets the height measured at
     * toggle time.
     */
    private fun createHeightAnimator(): ValueAnimator {
        return ValueAnimator.ofInt(
            if (expanded) 0 else dynamicContainerHeight(),
            if (expanded) dynamicContainerHeight() else 0
        ).apply {
            addUpdateListener {
                updateHeight(it)
            }
            duration = animationDuration
        }
    }

    /**
     * Reassigning layoutParams, rather than only changing the height field, makes the view request
     * a new layout so the height takes effect on each frame.
     */
    private fun updateHeight(animator: ValueAnimator) {
        val heightValue = animator.animatedValue as? Int
        heightValue?.let {
            val layoutParams: ViewGroup.LayoutParams = containerView.layoutParams
            layoutParams.height = heightValue
            containerView.layoutParams = layoutParams
        }
    }


    // Toggles are ignored while an animation is still running.
    fun toggle() {
        if (!animating) {
            if (expanded) {
                createCollapseAnimator().start()
            } else {
                createExpandAnimator().start()
            }
        }
    }
}
