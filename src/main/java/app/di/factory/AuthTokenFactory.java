/*
 * Supplies a SyncTokenManager built by ScreenModule.provideAuthService from an Android Context and
 * AppPreferences. Both inputs come from Providers that get() resolves on every call, context first
 * and then preferences, before passing them to the static provide method.
 */
package app.di.factory;

import android.content.Context;
import com.ralnoto.tracker.legacy.auth.SyncTokenManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthTokenFactory implements Factory<SyncTokenManager> {
  private final ScreenModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> utilsProvider;

  public AuthTokenFactory(ScreenModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> utilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.utilsProvider = utilsProvider;
  }

  public static AuthTokenFactory create(ScreenModule module, Provider<Context> contextProvider,
      Provider<AppPreferences> utilsProvider) {
    return new AuthTokenFactory(module, contextProvider, utilsProvider);
  }

  public static SyncTokenManager provideAuthToken(ScreenModule module, Context context,
      AppPreferences utils) {
    // A null return from provideAuthService is rejected by checkNotNullFromProvides with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideAuthService(context, utils));
  }

  @Override
  public SyncTokenManager get() {
    return provideAuthToken(module, contextProvider.get(), utilsProvider.get());
  }
}
