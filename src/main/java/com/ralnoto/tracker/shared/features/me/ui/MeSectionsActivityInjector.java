/*
 * Fills six fields of a MeSectionsActivity, one field per static setter, with no checks and no
 * order between the setters. Several names differ from what they store: injectPreferences sets
 * brandManager from a ThemeManager, injectRepository sets contextHelper, injectNavigator sets
 * imageDownloadService, injectViewModel sets meSectionsAdapter and injectLogger sets
 * preferencesManager.
 */
package com.ralnoto.tracker.shared.features.me.ui;

import android.content.Intent;

import app.avatar.ImageLoader;
import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.IntentResolver;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.NullableBox;

public final class MeSectionsActivityInjector {
  public static void injectPreferences(MeSectionsActivity instance,
      ThemeManager preferencesManager) {
    instance.brandManager = preferencesManager;
  }

  public static void injectRepository(MeSectionsActivity instance,
      IntentResolver repository) {
    instance.contextHelper = repository;
  }

  public static void injectNavigator(MeSectionsActivity instance,
      ImageLoader navigator) {
    instance.imageDownloadService = navigator;
  }

  public static void injectViewModel(MeSectionsActivity instance,
      MeItemAdapter viewModel) {
    instance.meSectionsAdapter = viewModel;
  }

  public static void injectLogger(MeSectionsActivity instance,
      AppPreferences logger) {
    instance.preferencesManager = logger;
  }

  /**
   * The NullableBox wrapper itself is stored, so the activity receives the box rather than an
   * Intent.
   */
  public static void injectLauncher(MeSectionsActivity instance,
      NullableBox<Intent> launcher) {
    instance.whatsNewActivityIntentOptional = launcher;
  }
}
