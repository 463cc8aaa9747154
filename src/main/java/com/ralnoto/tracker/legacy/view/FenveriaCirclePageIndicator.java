package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.view.viewpager.OffsetCirclePagerIndicator;

/**
 * The app's page indicator: one circle per pager page, styled from the CirclePageIndicator
 * attributes.
 */
public class FenveriaCirclePageIndicator extends OffsetCirclePagerIndicator {
    public FenveriaCirclePageIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-measures and redraws after the pager's adapter changed its page count. */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
