/*
 * Two static setters fill an AssessmentActivity's fields by plain assignment: analytics gets the
 * AnalyticsTracker and brandManager gets the ThemeManager. Neither checks for null, and each is
 * independent of the other.
 */
package com.ralnoto.tracker.shared.features.assessment;

import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class AssessmentInjector {
    public static void setAnalytics(AssessmentActivity instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void setDialogs(AssessmentActivity instance, ThemeManager dialogs) {
        instance.brandManager = dialogs;
    }
}
