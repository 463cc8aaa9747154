/*
 * Supplies a NutritionScoreRepository by passing a HealthScorePreferenceStore to
 * FeatureRepositoryProvider.createNutritionScoreRepository. The store is fetched from its Provider
 * inside get(), not at construction, and the static provide method lets a caller that already
 * holds a store skip the factory instance.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ChallengeFeatureFactory implements Factory<NutritionScoreRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Holds the store's Provider rather than the store, so resolution waits until get().
   */
  private final Provider<HealthScorePreferenceStore> challengeProvider;

  public ChallengeFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> challengeProvider) {
    this.module = module;
    this.challengeProvider = challengeProvider;
  }

  public static ChallengeFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> challengeProvider) {
    return new ChallengeFeatureFactory(module, challengeProvider);
  }

  public static NutritionScoreRepository provideChallengeFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore challenge) {
    // A null from the module method triggers a NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.createNutritionScoreRepository(challenge));
  }

  @Override
  public NutritionScoreRepository get() {
    return provideChallengeFeature(module, challengeProvider.get());
  }
}
