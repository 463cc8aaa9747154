/*
 * Assigns a ThemeManager to an HsTimelineFragment's viewModelFactory field, overwriting any
 * earlier value.
 */
package com.ralnoto.tracker.shared.features.hsTimeline;

import app.theme.ThemeManager;

public final class FieldInjector {
    public static void setListener(HsTimelineFragment instance, ThemeManager proxy) {
        instance.viewModelFactory = proxy;
    }
}
