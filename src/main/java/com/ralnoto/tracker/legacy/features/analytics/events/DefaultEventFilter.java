/*
 * Decides whether a screen event is tracked. The background event always passes; any other passes
 * only with a state holding a root activity or a loaded URL. A null result means drop.
 */
package com.ralnoto.tracker.legacy.features.analytics.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

public class DefaultEventFilter implements EventFilter<ScreenEvent> {

    @Nullable
    @Override
    public EventResult filter(@NonNull ScreenEvent event, @Nullable TrackingState state) {
        if (ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT.equals(event)) {
            return new TrackedEvent();
        }

        return state != null && (state.getRootActivity() != null || state.getLoadedUrl() != null) ?
                new TrackedEvent() : null;
    }
}
