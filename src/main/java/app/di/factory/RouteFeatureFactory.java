/*
 * Supplies an ActivityScoreRepository by passing a HealthScorePreferenceStore to
 * FeatureRepositoryProvider.createActivityScoreSource. get() resolves the store from its Provider
 * on every call and delegates to the static provide method without caching the result.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouteFeatureFactory implements Factory<ActivityScoreRepository> {
  private final FeatureRepositoryProvider module;

  private final Provider<HealthScorePreferenceStore> routeProvider;

  public RouteFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> routeProvider) {
    this.module = module;
    this.routeProvider = routeProvider;
  }

  public static RouteFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> routeProvider) {
    return new RouteFeatureFactory(module, routeProvider);
  }

  public static ActivityScoreRepository provideRouteFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore route) {
    // checkNotNullFromProvides throws NullPointerException when createActivityScoreSource returns
    // null.
    return Preconditions.checkNotNullFromProvides(module.createActivityScoreSource(route));
  }

  @Override
  public ActivityScoreRepository get() {
    return provideRouteFeature(module, routeProvider.get());
  }
}
