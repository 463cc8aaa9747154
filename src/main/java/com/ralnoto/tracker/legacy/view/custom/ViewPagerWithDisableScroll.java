package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A View Pager that might have the scrolling disabled (or enabled) via a flag.
 */
public class ViewPagerWithDisableScroll extends ViewPager {

    private boolean scrollEnabled = true;

    public ViewPagerWithDisableScroll(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // When disabled, the pager's own handling is never called, so it neither intercepts nor
        // consumes touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * Enables (negates the disabled flag)
     *
     * @param disabled the scrolling disabled flag
     */
    public void setScrollDisabled(boolean disabled) {
        // The flag is stored inverted: true here disables paging by touch.
        this.scrollEnabled = !disabled;
    }
}
