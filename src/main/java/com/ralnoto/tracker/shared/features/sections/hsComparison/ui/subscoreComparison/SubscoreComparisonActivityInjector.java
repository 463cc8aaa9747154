/*
 * Stores a ThemeManager in the brandManager field of a SubscoreComparisonActivity, replacing any
 * earlier value.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison;

import app.theme.ThemeManager;

public final class SubscoreComparisonActivityInjector {
  public static void injectPreferences(SubscoreComparisonActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }
}
