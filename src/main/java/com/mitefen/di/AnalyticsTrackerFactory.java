/*
 * Dagger factory that hands out the AnalyticsTracker from AppModule.provideAnalytics on every get,
 * with no caching of its own. A null from the module makes Preconditions.checkNotNull throw a
 * NullPointerException instead of returning it.
 */
package com.mitefen.di;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final AppModule module;

  public AnalyticsTrackerFactory(AppModule module) {
    this.module = module;
  }

  public static AnalyticsTrackerFactory create(AppModule module) {
    return new AnalyticsTrackerFactory(module);
  }

  public static AnalyticsTracker provideInstance(AppModule module) {
    return Preconditions.checkNotNull(module.provideAnalytics());
  }

  @Override
  public AnalyticsTracker get() {
    return provideInstance(module);
  }
}
