/*
 * Two static setters give an HsRevelationActivity its AnalyticsTracker and, in the brandManager
 * field, its ThemeManager. Each setter is one direct assignment with no checks.
 */
package com.ralnoto.tracker.shared.features.revelation.ui;

import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class HsRevelationActivityInjector {
  public static void injectAnalytics(HsRevelationActivity instance,
      AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(HsRevelationActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }
}
