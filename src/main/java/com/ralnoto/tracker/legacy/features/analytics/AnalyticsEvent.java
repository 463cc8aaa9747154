package com.ralnoto.tracker.legacy.features.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * An event waiting in AnalyticsHelper's queue; AnalyticsService sends it once the tracker is
 * ready.
 */
public interface AnalyticsEvent {

    void send(@NonNull Context context);
}
