/*
 * Supplies a BodyValuesRepository from FeatureRepositoryProvider.createDefaultSource, which takes
 * no arguments; get() forwards to the static provide method on every call without caching.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.bodyvalues.domain.BodyValuesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BadgeFeatureFactory implements Factory<BodyValuesRepository> {
  private final FeatureRepositoryProvider module;

  public BadgeFeatureFactory(FeatureRepositoryProvider module) {
    this.module = module;
  }

  public static BadgeFeatureFactory create(FeatureRepositoryProvider module) {
    return new BadgeFeatureFactory(module);
  }

  public static BodyValuesRepository provideBadgeFeature(FeatureRepositoryProvider module) {
    // checkNotNullFromProvides throws NullPointerException if createDefaultSource returns null.
    return Preconditions.checkNotNullFromProvides(module.createDefaultSource());
  }

  @Override
  public BodyValuesRepository get() {
    return provideBadgeFeature(module);
  }
}
