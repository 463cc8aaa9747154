/*
 * Supplies a ChallengesSectionRepository by passing a Localizer to
 * FeatureModule.provideLinkRouter. get() resolves the Localizer from its Provider on each call and
 * forwards it with the module to the static provide method.
 */
package app.di.factory;

import app.domain.core.Localizer;
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ChartFeatureFactory implements Factory<ChallengesSectionRepository> {
  private final FeatureModule module;

  private final Provider<Localizer> chartProvider;

  public ChartFeatureFactory(FeatureModule module, Provider<Localizer> chartProvider) {
    this.module = module;
    this.chartProvider = chartProvider;
  }

  public static ChartFeatureFactory create(FeatureModule module,
      Provider<Localizer> chartProvider) {
    return new ChartFeatureFactory(module, chartProvider);
  }

  public static ChallengesSectionRepository provideChartFeature(FeatureModule module,
      Localizer chart) {
    // checkNotNullFromProvides rejects a null result from provideLinkRouter with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideLinkRouter(chart));
  }

  @Override
  public ChallengesSectionRepository get() {
    return provideChartFeature(module, chartProvider.get());
  }
}
