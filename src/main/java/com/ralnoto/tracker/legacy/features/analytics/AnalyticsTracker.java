/*
 * Defines the contract an analytics backend implements: a readiness check, initialization, screen,
 * action and screen-event tracking with an optional TrackingState, and the user the events belong
 * to.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;

public interface AnalyticsTracker {

    /**
     * AnalyticsService polls this before taking events from the queue.
     */
    boolean isReady();

    void trackScreen(@NonNull String screenName);

    void trackAction(@NonNull UserAction action, @Nullable TrackingState state);

    void trackScreenEvent(@NonNull ScreenEvent action, @Nullable TrackingState state);

    void init(@NonNull Context context);

    /**
     * The user the following events belong to; an empty id ends the association.
     */
    void setUserId(@Nullable String userId);
}
