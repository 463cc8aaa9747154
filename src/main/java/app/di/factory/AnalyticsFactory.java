/*
 * Supplies a CountSource from FeatureRepositoryProvider.createNetworkMessagesSource with no
 * inputs; each get() call invokes the module method again.
 */
package app.di.factory;

import api.service.CountSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Factory<CountSource> {
  private final FeatureRepositoryProvider module;

  public AnalyticsFactory(FeatureRepositoryProvider module) {
    this.module = module;
  }

  public static AnalyticsFactory create(FeatureRepositoryProvider module) {
    return new AnalyticsFactory(module);
  }

  public static CountSource provideAnalytics(FeatureRepositoryProvider module) {
    // If the module returns null, checkNotNullFromProvides throws here instead of handing null to
    // dependents.
    return Preconditions.checkNotNullFromProvides(module.createNetworkMessagesSource());
  }

  @Override
  public CountSource get() {
    return provideAnalytics(module);
  }
}
