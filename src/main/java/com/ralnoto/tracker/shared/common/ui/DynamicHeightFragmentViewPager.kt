/*
 * ViewPager that fits its height to the current page. After the normal measure, it measures the
 * current fragment's view with unlimited height. If the first child is a decor view, its height is
 * added. It then measures again, using that total plus the top and bottom padding as an exact
 * height. When there is no adapter, no page view, or a zero height, the first measure stands.
 */
package com.ralnoto.tracker.shared.common.ui

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

open class DynamicHeightFragmentViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (adapter != null) {
            var height = 0
            // Requires a FragmentPagerAdapter; with any other adapter type this cast throws.
            val view = (adapter as FragmentPagerAdapter?)?.getItem(currentItem)?.view
            if (view != null) {
                view.measure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                height = view.measuredHeight
            }
            if (height != 0) {
                val firstChild = getChildAt(0)
                val lp = firstChild.layoutParams as LayoutParams
                if (lp.isDecor) {
                    firstChild.measure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.UNSPECIFIED)
                    )
                    height += firstChild.measuredHeight
                }
                val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height + paddingTop + paddingBottom, MeasureSpec.EXACTLY
                )
                super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
            }
        }
    }
}
