/*
 * Supplies PageRepository by passing an Android Context to FeatureModule's provideQueueRepository;
 * the Context is resolved from its provider on each get. The static proxy performs the call and
 * throws NullPointerException if the module returns null.
 */
package app.di.factory;

import android.content.Context;

import app.domain.repository.PageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseHelperFactory implements Factory<PageRepository> {
  private final FeatureModule module;

  private final Provider<Context> contextProvider;

  public DatabaseHelperFactory(FeatureModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseHelperFactory create(FeatureModule module,
      Provider<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }

  public static PageRepository proxyProvideDatabaseHelper(FeatureModule instance, Context context) {
    // The Context is passed on as received; which Context it is depends entirely on the binding
    // behind contextProvider.
    return Preconditions.checkNotNullFromProvides(instance.provideQueueRepository(context));
  }

  @Override
  public PageRepository get() {
    return proxyProvideDatabaseHelper(module, contextProvider.get());
  }
}
