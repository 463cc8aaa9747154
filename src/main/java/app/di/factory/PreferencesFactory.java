/*
 * Supplies AppPreferences from AppModule.provideSharedPreferencesManager, using an Android Context
 * resolved in get() on each call. AppPreferences is also the input type that AuthTokenFactory and
 * MetricsFactory take.
 */
package app.di.factory;

import android.content.Context;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<AppPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static AppPreferences providePreferences(AppModule module, Context context) {
    // A null from the module is turned into NullPointerException by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.provideSharedPreferencesManager(context));
  }

  @Override
  public AppPreferences get() {
    return providePreferences(module, contextProvider.get());
  }
}
