/*
 * Stops a ViewPager from intercepting or handling touches when swiping is turned off by an XML
 * attribute.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.StyleableIds;

/**
 * A ViewPager that might have swipe disabled
 */
public class ViewPagerWithDisableSwipe extends ViewPager {
    private boolean swipeEnabled;

    public ViewPagerWithDisableSwipe(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swiping defaults to on when the attribute is absent. The finally block recycles the
        // array even if reading it fails.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.swipeAttrs);

        try {
            swipeEnabled = typedArray.getBoolean(StyleableIds.swipeEnabledAttr, true);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Returning false leaves touches to the child pages, so the pager never scrolls from them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

}
