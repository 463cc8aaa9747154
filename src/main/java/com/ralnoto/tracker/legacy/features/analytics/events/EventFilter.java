/*
 * Gate for tracked events: a non-null result keeps the event, null drops it, and the state may be
 * absent.
 */
package com.ralnoto.tracker.legacy.features.analytics.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

public interface EventFilter<T> {
    @Nullable
    EventResult filter(@NonNull T event, @Nullable TrackingState state);
}
