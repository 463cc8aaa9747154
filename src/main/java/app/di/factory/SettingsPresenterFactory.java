/*
 * Supplies WhatsNewMessagesRepository from FeatureModule's provideGoalsRepository, which takes
 * AppPreferences and an Android Context. get resolves preferences first and context second on each
 * call, then forwards both with the module to the static proxy. A null from the module ends in
 * NullPointerException from Preconditions rather than being returned.
 */
package app.di.factory;

import android.content.Context;

import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.shared.features.whatsnew.data.WhatsNewMessagesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<WhatsNewMessagesRepository> {
  private final FeatureModule module;

  private final Provider<AppPreferences> prefsProvider;

  private final Provider<Context> contextProvider;

  public SettingsPresenterFactory(FeatureModule module, Provider<AppPreferences> prefsProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.contextProvider = contextProvider;
  }

  public static SettingsPresenterFactory create(FeatureModule module,
      Provider<AppPreferences> prefsProvider, Provider<Context> contextProvider) {
    return new SettingsPresenterFactory(module, prefsProvider, contextProvider);
  }

  /**
   * Static form for callers holding both dependencies. The result goes through Preconditions.checkNotNullFromProvides.
   */
  public static WhatsNewMessagesRepository proxyProvideSettingsPresenter(FeatureModule instance,
      AppPreferences prefs, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideGoalsRepository(prefs, context));
  }

  @Override
  public WhatsNewMessagesRepository get() {
    // Neither dependency nor the result is held between calls, so each get reads both providers
    // and calls the module again.
    return proxyProvideSettingsPresenter(module, prefsProvider.get(), contextProvider.get());
  }
}
