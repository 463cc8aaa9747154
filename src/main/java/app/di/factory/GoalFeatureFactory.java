/*
 * Supplies a MindfulnessScoreRepository by passing a HealthScorePreferenceStore to
 * FeatureRepositoryProvider.createMindfulnessScoreRepository. get() resolves the store from its
 * Provider each time it runs and delegates to the static provide method.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GoalFeatureFactory implements Factory<MindfulnessScoreRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Resolved only in get(), so the store is not requested until the repository is.
   */
  private final Provider<HealthScorePreferenceStore> goalProvider;

  public GoalFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> goalProvider) {
    this.module = module;
    this.goalProvider = goalProvider;
  }

  public static GoalFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> goalProvider) {
    return new GoalFeatureFactory(module, goalProvider);
  }

  public static MindfulnessScoreRepository provideGoalFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore goal) {
    // checkNotNullFromProvides throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(module.createMindfulnessScoreRepository(goal));
  }

  @Override
  public MindfulnessScoreRepository get() {
    return provideGoalFeature(module, goalProvider.get());
  }
}
