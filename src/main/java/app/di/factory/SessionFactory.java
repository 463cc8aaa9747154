/*
 * Supplies an AuthInterceptorFactory from ScreenModule.provideAuthRepository with no inputs; each
 * get() call goes back to the module.
 */
package app.di.factory;

import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionFactory implements Factory<AuthInterceptorFactory> {
  private final ScreenModule module;

  public SessionFactory(ScreenModule module) {
    this.module = module;
  }

  public static SessionFactory create(ScreenModule module) {
    return new SessionFactory(module);
  }

  public static AuthInterceptorFactory provideSession(ScreenModule module) {
    // checkNotNullFromProvides throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideAuthRepository());
  }

  @Override
  public AuthInterceptorFactory get() {
    return provideSession(module);
  }
}
