/*
 * Supplies a DialogFactory from AppModule.provideLegacyStorage given an Android Context. The
 * Context Provider is resolved inside get() on each call, and then the static provide method
 * invokes the module.
 */
package app.di.factory;

import android.content.Context;
import com.ralnoto.tracker.legacy.DialogFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LegacyServiceFactory implements Factory<DialogFactory> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public LegacyServiceFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LegacyServiceFactory create(AppModule module, Provider<Context> contextProvider) {
    return new LegacyServiceFactory(module, contextProvider);
  }

  public static DialogFactory provideLegacyService(AppModule module, Context context) {
    // If provideLegacyStorage returns null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideLegacyStorage(context));
  }

  @Override
  public DialogFactory get() {
    return provideLegacyService(module, contextProvider.get());
  }
}
