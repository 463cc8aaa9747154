/*
 * Supplies a SignInClient from AppModule.provideShealthConnector, which takes no arguments; get()
 * delegates to the static provide method each time.
 */
package app.di.factory;

import com.ralnoto.tracker.legacy.signin.SignInClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LegacyCacheFactory implements Factory<SignInClient> {
  private final AppModule module;

  public LegacyCacheFactory(AppModule module) {
    this.module = module;
  }

  public static LegacyCacheFactory create(AppModule module) {
    return new LegacyCacheFactory(module);
  }

  public static SignInClient provideLegacyCache(AppModule module) {
    // checkNotNullFromProvides rejects a null result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideShealthConnector());
  }

  @Override
  public SignInClient get() {
    return provideLegacyCache(module);
  }
}
