/*
 * Wraps a child view and, on each initial touch-down when a listener was given, posts a
 * MapTouchedEvent(true) on the default EventBus before dispatching normally, so children still
 * receive the whole gesture. The listener is only checked for null and is not called directly.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.callbacks.MapTouchListener;
import com.ralnoto.tracker.legacy.model.events.MapTouchedEvent;

import de.greenrobot.event.EventBus;

public class TouchInterceptFrameLayout extends FrameLayout {

    private final MapTouchListener mapListener;

    public TouchInterceptFrameLayout(@NonNull Context context, MapTouchListener mapListener) {
        super(context);
        this.mapListener = mapListener;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mapListener != null) {
            EventBus.getDefault().post(new MapTouchedEvent(true));
        }
        return super.dispatchTouchEvent(ev);
    }
}
