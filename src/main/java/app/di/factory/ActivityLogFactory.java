/*
 * Supplies an AchievementsRepository built by FeatureModule.provideHealthscoreTrackerRepository,
 * which takes no dependencies; get() simply delegates to the static provide method on each call.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.sections.achievements.domain.repository.AchievementsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityLogFactory implements Factory<AchievementsRepository> {
  private final FeatureModule module;

  public ActivityLogFactory(FeatureModule module) {
    this.module = module;
  }

  public static ActivityLogFactory create(FeatureModule module) {
    return new ActivityLogFactory(module);
  }

  public static AchievementsRepository provideActivityLog(FeatureModule module) {
    // checkNotNullFromProvides turns a null result from the module into a NullPointerException at
    // this point.
    return Preconditions.checkNotNullFromProvides(module.provideHealthscoreTrackerRepository());
  }

  @Override
  public AchievementsRepository get() {
    return provideActivityLog(module);
  }
}
