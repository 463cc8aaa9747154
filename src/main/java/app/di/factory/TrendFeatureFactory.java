/*
 * Supplies an ActiveGoalsSectionUseCase by passing a GoalsSectionRepository to
 * FeatureRepositoryProvider.createGoalsSource. get() resolves the repository from its Provider on
 * each call and delegates to the static provide method; nothing is cached.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.goals.active.ActiveGoalsSectionUseCase;
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrendFeatureFactory implements Factory<ActiveGoalsSectionUseCase> {
  private final FeatureRepositoryProvider module;

  /**
   * Not resolved until get() runs.
   */
  private final Provider<GoalsSectionRepository> trendProvider;

  public TrendFeatureFactory(FeatureRepositoryProvider module,
      Provider<GoalsSectionRepository> trendProvider) {
    this.module = module;
    this.trendProvider = trendProvider;
  }

  public static TrendFeatureFactory create(FeatureRepositoryProvider module,
      Provider<GoalsSectionRepository> trendProvider) {
    return new TrendFeatureFactory(module, trendProvider);
  }

  public static ActiveGoalsSectionUseCase provideTrendFeature(FeatureRepositoryProvider module,
      GoalsSectionRepository trend) {
    // A null from createGoalsSource becomes a NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.createGoalsSource(trend));
  }

  @Override
  public ActiveGoalsSectionUseCase get() {
    return provideTrendFeature(module, trendProvider.get());
  }
}
