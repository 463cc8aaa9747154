/*
 * Supplies an IndulgencesRepository to the dependency graph by handing a
 * HealthScorePreferenceStore to FeatureRepositoryProvider.createIndulgencesRepository. get() pulls
 * the store from its Provider on every call and routes it through the static provide method, so
 * each call reaches the module afresh; the factory itself keeps no built repository.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityFeatureFactory implements Factory<IndulgencesRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Queried only inside get(), never at construction, so the store is not resolved until a
   * repository is requested.
   */
  private final Provider<HealthScorePreferenceStore> activityProvider;

  public ActivityFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  public static ActivityFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> activityProvider) {
    return new ActivityFeatureFactory(module, activityProvider);
  }

  public static IndulgencesRepository provideActivityFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore activity) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // rather than passing null on.
    return Preconditions.checkNotNullFromProvides(module.createIndulgencesRepository(activity));
  }

  @Override
  public IndulgencesRepository get() {
    return provideActivityFeature(module, activityProvider.get());
  }
}
