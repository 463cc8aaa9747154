/*
 * Supplies a ConnectionClient from ScreenModule.provideLegacyRepository with no inputs; get()
 * calls the static provide method, which calls the module, on every request.
 */
package app.di.factory;

import com.ralnoto.tracker.legacy.connection.ConnectionClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LegacyRepositoryFactory implements Factory<ConnectionClient> {
  private final ScreenModule module;

  public LegacyRepositoryFactory(ScreenModule module) {
    this.module = module;
  }

  public static LegacyRepositoryFactory create(ScreenModule module) {
    return new LegacyRepositoryFactory(module);
  }

  public static ConnectionClient provideLegacyRepository(ScreenModule module) {
    // A null from the module triggers a NullPointerException via checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.provideLegacyRepository());
  }

  @Override
  public ConnectionClient get() {
    return provideLegacyRepository(module);
  }
}
