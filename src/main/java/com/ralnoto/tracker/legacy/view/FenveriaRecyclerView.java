/*
 * The RecyclerView constructors only pass through to the platform, while the nested layout manager
 * replaces the default smooth scroll with a LinearSmoothScroller moving at a fixed time per inch,
 * so a scroll's duration follows physical distance on any screen density.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView; its SmoothScrollLinearLayoutManager scrolls smoothly to a position
 * instead of jumping.
 */
public class FenveriaRecyclerView extends RecyclerView {

    public FenveriaRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FenveriaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FenveriaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set this as the view's layout manager for smoothScrollToPosition calls on the view to use
     * the fixed speed.
     */
    public static class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
        /** Milliseconds to scroll one inch. */
        private static final float MILLIS_PER_INCH = 100f;

        public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Time per pixel is milliseconds per inch divided by dots per inch. Example:
                    // at 480 dpi, 100 / 480 ≈ 0.21 ms per pixel, so scrolling 1000 pixels takes
                    // about 208 ms.
                    return MILLIS_PER_INCH / displayMetrics.densityDpi;
                }
            };
            // The target position is set before startSmoothScroll hands the scroller to this
            // layout manager.
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
