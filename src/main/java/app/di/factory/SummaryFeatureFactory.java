/*
 * Supplies a SmokingHabitsRepository by passing a ScoreRepository to
 * FeatureRepositoryProvider.createUserNetworkRepository. get() resolves the ScoreRepository from
 * its Provider on each call and forwards it to the static provide method.
 */
package app.di.factory;

import app.catalog.repository.ScoreRepository;
import com.ralnoto.tracker.shared.features.smokinghabits.usecase.SmokingHabitsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SummaryFeatureFactory implements Factory<SmokingHabitsRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Resolved only inside get(), so the ScoreRepository is requested when a repository is.
   */
  private final Provider<ScoreRepository> summaryProvider;

  public SummaryFeatureFactory(FeatureRepositoryProvider module,
      Provider<ScoreRepository> summaryProvider) {
    this.module = module;
    this.summaryProvider = summaryProvider;
  }

  public static SummaryFeatureFactory create(FeatureRepositoryProvider module,
      Provider<ScoreRepository> summaryProvider) {
    return new SummaryFeatureFactory(module, summaryProvider);
  }

  public static SmokingHabitsRepository provideSummaryFeature(FeatureRepositoryProvider module,
      ScoreRepository summary) {
    // checkNotNullFromProvides throws NullPointerException on a null module result.
    return Preconditions.checkNotNullFromProvides(module.createUserNetworkRepository(summary));
  }

  @Override
  public SmokingHabitsRepository get() {
    return provideSummaryFeature(module, summaryProvider.get());
  }
}
