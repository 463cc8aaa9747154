/*
 * Supplies an Android Intent from ScreenModule.provideRevelationIntent, given a Context resolved
 * from its Provider on each get() call. No Intent is kept, so each call asks the module again.
 */
package app.di.factory;

import android.content.Context;
import android.content.Intent;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LaunchIntentFactory implements Factory<Intent> {
  private final ScreenModule module;

  private final Provider<Context> contextProvider;

  public LaunchIntentFactory(ScreenModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LaunchIntentFactory create(ScreenModule module, Provider<Context> contextProvider) {
    return new LaunchIntentFactory(module, contextProvider);
  }

  public static Intent provideLaunchIntent(ScreenModule module, Context context) {
    // A null Intent from the module makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(module.provideRevelationIntent(context));
  }

  @Override
  public Intent get() {
    return provideLaunchIntent(module, contextProvider.get());
  }
}
