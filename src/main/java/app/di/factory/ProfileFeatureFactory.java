/*
 * Supplies an HsTimelineUseCase by passing an HsTimelineDataSource to
 * FeatureRepositoryProvider.createHsTimelineSection. The data source is the type
 * HealthScoreFeatureFactory yields; get() resolves it from its Provider on every call and
 * delegates to the static provide method.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineUseCase;
import com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileFeatureFactory implements Factory<HsTimelineUseCase> {
  private final FeatureRepositoryProvider module;

  private final Provider<HsTimelineDataSource> profileProvider;

  public ProfileFeatureFactory(FeatureRepositoryProvider module,
      Provider<HsTimelineDataSource> profileProvider) {
    this.module = module;
    this.profileProvider = profileProvider;
  }

  public static ProfileFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HsTimelineDataSource> profileProvider) {
    return new ProfileFeatureFactory(module, profileProvider);
  }

  public static HsTimelineUseCase provideProfileFeature(FeatureRepositoryProvider module,
      HsTimelineDataSource profile) {
    // checkNotNullFromProvides throws NullPointerException if createHsTimelineSection returns
    // null.
    return Preconditions.checkNotNullFromProvides(module.createHsTimelineSection(profile));
  }

  @Override
  public HsTimelineUseCase get() {
    return provideProfileFeature(module, profileProvider.get());
  }
}
