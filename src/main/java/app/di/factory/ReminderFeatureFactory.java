/*
 * Supplies a MentalScoreRepository by passing a HealthScorePreferenceStore to
 * FeatureRepositoryProvider.createMentalScoreRepository. get() fetches the store from its Provider
 * each time and routes it through the static provide method, which a caller already holding a
 * store can also use directly.
 */
package app.di.factory;

import api.healthscore.HealthScorePreferenceStore;
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReminderFeatureFactory implements Factory<MentalScoreRepository> {
  private final FeatureRepositoryProvider module;

  /**
   * Held as a Provider, so the store is resolved only in get().
   */
  private final Provider<HealthScorePreferenceStore> reminderProvider;

  public ReminderFeatureFactory(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> reminderProvider) {
    this.module = module;
    this.reminderProvider = reminderProvider;
  }

  public static ReminderFeatureFactory create(FeatureRepositoryProvider module,
      Provider<HealthScorePreferenceStore> reminderProvider) {
    return new ReminderFeatureFactory(module, reminderProvider);
  }

  public static MentalScoreRepository provideReminderFeature(FeatureRepositoryProvider module,
      HealthScorePreferenceStore reminder) {
    // A null module result makes checkNotNullFromProvides throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createMentalScoreRepository(reminder));
  }

  @Override
  public MentalScoreRepository get() {
    return provideReminderFeature(module, reminderProvider.get());
  }
}
