/*
 * Gives a ProgramDetailsActivity its AnalyticsTracker, ThemeManager and ImageLoader through three
 * independent static setters, each a direct field assignment. The ThemeManager goes into
 * brandManager and the ImageLoader into imageDownloadService, whatever the method names suggest.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class ProgramDetailsActivityInjector {
  public static void injectAnalytics(ProgramDetailsActivity instance,
      AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(ProgramDetailsActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }

  public static void injectNavigator(ProgramDetailsActivity instance,
      ImageLoader navigator) {
    instance.imageDownloadService = navigator;
  }
}
