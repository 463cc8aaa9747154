package com.ralnoto.tracker.shared.features.sections.hsSummary.ui;

import app.theme.ThemeManager;

/**
 * Targets HsSummaryDeltaDetailsFragment, not HsSummaryFragment, and sets only brandManager.
 */
public final class HsSummaryFragmentInjector {
  public static void injectPreferences(HsSummaryDeltaDetailsFragment instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }
}
