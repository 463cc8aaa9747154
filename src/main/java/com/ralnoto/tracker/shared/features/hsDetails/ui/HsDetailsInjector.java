/*
 * Two static setters give an HsDetailsActivity its AnalyticsTracker and its ThemeManager, the
 * latter held as brandManager; each overwrites its field without checks.
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui;

import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class HsDetailsInjector {
    public static void setAnalytics(HsDetailsActivity instance, AnalyticsTracker analytics) {
        instance.analytics = analytics;
    }

    public static void setDialogs(HsDetailsActivity instance, ThemeManager dialogs) {
        instance.brandManager = dialogs;
    }
}
