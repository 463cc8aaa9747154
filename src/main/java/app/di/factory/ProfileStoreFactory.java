/*
 * Supplies WhatsNextAchievementsRepository by calling FeatureModule's provideSessionDefaults with
 * no inputs. get and the static proxy share that single call, and Preconditions throws
 * NullPointerException if it returns null. Nothing is cached, so each get calls the module again.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.achievements.data.WhatsNextAchievementsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileStoreFactory implements Factory<WhatsNextAchievementsRepository> {
  private final FeatureModule module;

  public ProfileStoreFactory(FeatureModule module) {
    this.module = module;
  }

  public static ProfileStoreFactory create(FeatureModule module) {
    return new ProfileStoreFactory(module);
  }

  public static WhatsNextAchievementsRepository proxyProvideProfileStore(FeatureModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionDefaults());
  }

  @Override
  public WhatsNextAchievementsRepository get() {
    return proxyProvideProfileStore(module);
  }
}
