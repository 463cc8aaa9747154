/*
 * View helpers for a height-collapse animation, tablet detection, width sizing by screen percent,
 * toolbar back navigation and a blinking alpha effect. The collapse animator feeds each height
 * frame through updateHeight and hides the view at the end. The caller must start it.
 */
package com.ralnoto.tracker.shared.common.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.widget.Toolbar

import app.core.base.resources.AttrRes
import app.theme.ThemeManager

fun View.createCollapseAnimator(interpolator: BaseInterpolator = DecelerateInterpolator()): ValueAnimator {
    // Uses the system's short animation duration.
    val duration =
            resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    // The animation starts from measuredHeight, so the view must already be measured. A measured
    // height of 0 animates nothing visible.
    return ValueAnimator.ofInt(measuredHeight, 0).setDuration(duration).apply {
        this.interpolator = interpolator
        addUpdateListener {
            updateHeight(this, this@createCollapseAnimator, it)
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // GONE after the height reaches 0 means the view no longer takes part in layout.
                this@createCollapseAnimator.visibility = View.GONE
            }
        })
    }
}

/**
 * Reads the value from the first argument. The safe cast skips any non-Int value, and
 * requestLayout is needed for the new height to take effect.
 */
private fun updateHeight(
    animator: ValueAnimator,
    v: View,
    animation: ValueAnimator
) {
    val value = animator.animatedValue as? Int
    value?.let {
        val layoutParams = v.layoutParams
        layoutParams.height = it
        v.requestLayout()
    }
}

fun View.isTablet(): Boolean {
    // The infix and binds tighter than >=, so only the size bits are compared. Large and xlarge
    // screens count as tablets.
    return resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun View.setWidthPercent(percent: Int) {
    val displayMetrics = resources.displayMetrics
    val param = layoutParams
    // For a 1080 px wide screen at 80 percent: 1080 / 100 * 80 = 864 px. No layout is requested
    // here, so the width applies on the next layout pass.
    param.width = (displayMetrics.widthPixels / 100f * percent).toInt()
}

/**
 * Navigation click finishes the activity, and the icon is tinted with the theme's action icon
 * color.
 */
fun Toolbar.setupNavigation(activity: Activity, brandManager: ThemeManager) {
    setNavigationOnClickListener { activity.finish() }
    navigationIcon?.setTint(brandManager.getColorForAttr(activity, AttrRes.actionIconColor))
}

fun View.startBlinking() {
    // Fades between full and 40 percent opacity every second, reversing forever.
    AlphaAnimation(1.0f, 0.4f).apply {
        repeatCount = Animation.INFINITE
        duration = 1000
        repeatMode = Animation.REVERSE
        // Attaches the animation to the view rather than calling startAnimation.
        this@startBlinking.animation = this
    }
}
