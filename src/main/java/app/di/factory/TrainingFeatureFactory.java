/*
 * Supplies a PhysicalHealthRepository by passing a HealthScorePreferenceStore to
 * FeatureRepositoryProvider.createPhysicalHealthRepository. get() resolves the store from its
 * Provider on every call and routes it through the static provide method, which can also be called
 * directly with a store.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalHealthRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrainingFeatureFactory implements Factory<PhysicalHealthRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Held as a Provider, so resolution waits until get().
   */
  private final Provider<HealthScorePreferenceStore> trainingProvider;

  public TrainingFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> trainingProvider) {
    this.module = module;
    this.trainingProvider = trainingProvider;
  }

  public static TrainingFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> trainingProvider) {
    return new TrainingFeatureFactory(module, trainingProvider);
  }

  public static PhysicalHealthRepository provideTrainingFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore training) {
    // checkNotNullFromProvides throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(module.createPhysicalHealthRepository(training));
  }

  @Override
  public PhysicalHealthRepository get() {
    return provideTrainingFeature(module, trainingProvider.get());
  }
}
