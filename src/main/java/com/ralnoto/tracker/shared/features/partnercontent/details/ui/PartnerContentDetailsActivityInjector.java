/*
 * Assigns an AnalyticsTracker, a ThemeManager and an ImageLoader to a
 * PartnerContentDetailsActivity, each through a separate static setter that writes one field
 * without checks. injectPreferences fills brandManager and injectNavigator fills
 * imageDownloadService, so the setter names do not match their fields.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class PartnerContentDetailsActivityInjector {
  public static void injectAnalytics(PartnerContentDetailsActivity instance,
      AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPreferences(PartnerContentDetailsActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }

  public static void injectNavigator(PartnerContentDetailsActivity instance,
      ImageLoader navigator) {
    instance.imageDownloadService = navigator;
  }
}
