package com.ralnoto.tracker.shared.features.sections.hsSummary.ui;

import app.theme.ThemeManager;

/**
 * Targets HsSummaryFragment2, not HsSummaryFragment, and sets only brandManager.
 */
public final class HsSummaryFragmentInjector {
  public static void injectPreferences(HsSummaryFragment2 instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }
}
