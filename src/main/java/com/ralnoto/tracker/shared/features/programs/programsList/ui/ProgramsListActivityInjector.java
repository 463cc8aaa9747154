/*
 * Three static setters fill a ProgramsListActivity's analytics, brandManager and
 * imageDownloadService fields from an AnalyticsTracker, a ThemeManager and an ImageLoader. Each
 * setter is one unchecked assignment, and they can run in any order.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class ProgramsListActivityInjector {
  public static void injectAnalytics(ProgramsListActivity instance,
      AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(ProgramsListActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }

  public static void injectNavigator(ProgramsListActivity instance,
      ImageLoader navigator) {
    instance.imageDownloadService = navigator;
  }
}
