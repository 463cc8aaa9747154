/*
 * Supplies an ArticlesSectionRepository from FeatureModule.provideHealthscoreStatsRepository,
 * which takes no arguments; get() invokes the static provide method on each call.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScheduleFactory implements Factory<ArticlesSectionRepository> {
  private final FeatureModule module;

  public ScheduleFactory(FeatureModule module) {
    this.module = module;
  }

  public static ScheduleFactory create(FeatureModule module) {
    return new ScheduleFactory(module);
  }

  public static ArticlesSectionRepository provideSchedule(FeatureModule module) {
    // A null result is rejected with NullPointerException by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.provideHealthscoreStatsRepository());
  }

  @Override
  public ArticlesSectionRepository get() {
    return provideSchedule(module);
  }
}
