package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Wrapper on a view used in recycler views, which keeps the enclosing RecyclerView from
 * intercepting touch events when the wrapped view is pressed or released.
 */
public class ScrollableRecyclerViewChildWrapper extends FrameLayout {

    public ScrollableRecyclerViewChildWrapper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Looks up the nearest RecyclerView ancestor on every event. Without one, events pass
        // through unchanged.
        RecyclerView parent = ViewUtils.findParentOfType(getParent(), RecyclerView.class);
        if (parent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Asks the RecyclerView not to intercept this gesture, so the wrapped child
                    // keeps receiving its touch events.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                default:
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
