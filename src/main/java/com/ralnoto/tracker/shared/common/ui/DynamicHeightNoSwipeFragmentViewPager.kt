package com.ralnoto.tracker.shared.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A fragment pager as high as its current page that the user cannot swipe; pages change only
 * through setCurrentItem.
 */
class DynamicHeightNoSwipeFragmentViewPager(context: Context, attrs: AttributeSet?) : DynamicHeightFragmentViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false
}
