/*
 * Supplies ThemeManager from AppModule's provideAppSettings, which takes AppPreferences and an
 * Android Context. get resolves preferences first and context second on every call, then forwards
 * both with the module to the static proxy. A null from the module raises NullPointerException in
 * Preconditions, so get never returns null.
 */
package app.di.factory;

import android.content.Context;

import app.theme.ThemeManager;

import com.ralnoto.tracker.legacy.utils.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkStoreFactory implements Factory<ThemeManager> {
  private final AppModule module;

  private final Provider<AppPreferences> prefsProvider;

  private final Provider<Context> contextProvider;

  public NetworkStoreFactory(AppModule module, Provider<AppPreferences> prefsProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.contextProvider = contextProvider;
  }

  public static NetworkStoreFactory create(AppModule module, Provider<AppPreferences> prefsProvider,
      Provider<Context> contextProvider) {
    return new NetworkStoreFactory(module, prefsProvider, contextProvider);
  }

  /**
   * Static form for callers that already hold both dependencies. The result goes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static ThemeManager proxyProvideNetworkStore(AppModule instance, AppPreferences prefs,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppSettings(prefs, context));
  }

  @Override
  public ThemeManager get() {
    // Nothing is cached, so each get reads both providers and calls the module again.
    return proxyProvideNetworkStore(module, prefsProvider.get(), contextProvider.get());
  }
}
