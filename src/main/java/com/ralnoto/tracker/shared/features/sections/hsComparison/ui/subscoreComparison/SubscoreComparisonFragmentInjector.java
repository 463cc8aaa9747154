/*
 * Gives a SubscoreComparisonDialogFragment its AnalyticsTracker by assigning the analytics field
 * directly, with no null check.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

public final class SubscoreComparisonFragmentInjector {
  public static void injectAnalytics(SubscoreComparisonDialogFragment instance,
      AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
