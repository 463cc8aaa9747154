/*
 * Supplies a ProgramSessionDetailsActivity with an AnalyticsTracker, a ThemeManager and an
 * ImageLoader through three static setters. Each setter overwrites one field (analytics,
 * brandManager or imageDownloadService) and accepts null without complaint.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class ProgramSessionDetailsActivityInjector {
  public static void injectAnalytics(ProgramSessionDetailsActivity instance,
      AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(ProgramSessionDetailsActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }

  public static void injectNavigator(ProgramSessionDetailsActivity instance,
      ImageLoader navigator) {
    instance.imageDownloadService = navigator;
  }
}
