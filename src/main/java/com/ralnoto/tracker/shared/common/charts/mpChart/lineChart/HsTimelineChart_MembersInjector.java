package com.ralnoto.tracker.shared.common.charts.mpChart.lineChart;

import app.theme.ThemeManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the @Inject fields of HsTimelineChart (written by hand in the form Dagger generates).
 */
public final class HsTimelineChart_MembersInjector implements MembersInjector<HsTimelineChart> {
  private final Provider<ThemeManager> brandManagerProvider;

  public HsTimelineChart_MembersInjector(Provider<ThemeManager> brandManagerProvider) {
    this.brandManagerProvider = brandManagerProvider;
  }

  public static MembersInjector<HsTimelineChart> create(Provider<ThemeManager> brandManagerProvider) {
    return new HsTimelineChart_MembersInjector(brandManagerProvider);
  }

  @Override
  public void injectMembers(HsTimelineChart instance) {
    injectThemeManager(instance, brandManagerProvider.get());
  }

  public static void injectThemeManager(HsTimelineChart instance, ThemeManager brandManager) {
    instance.brandManager = brandManager;
  }
}
