/*
 * Supplies an AvailableProgramsSectionRepository from FeatureRepositoryProvider.createLocalSource,
 * which takes no arguments; get() delegates to the static provide method on every call, so each
 * request reaches the module.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkoutFeatureFactory implements Factory<AvailableProgramsSectionRepository> {
  private final FeatureRepositoryProvider module;

  public WorkoutFeatureFactory(FeatureRepositoryProvider module) {
    this.module = module;
  }

  public static WorkoutFeatureFactory create(FeatureRepositoryProvider module) {
    return new WorkoutFeatureFactory(module);
  }

  public static AvailableProgramsSectionRepository provideWorkoutFeature(
      FeatureRepositoryProvider module) {
    // checkNotNullFromProvides throws NullPointerException if createLocalSource returns null.
    return Preconditions.checkNotNullFromProvides(module.createLocalSource());
  }

  @Override
  public AvailableProgramsSectionRepository get() {
    return provideWorkoutFeature(module);
  }
}
