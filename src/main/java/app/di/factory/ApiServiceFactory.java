/*
 * Supplies AvatarRepositoryImpl by passing a ScoreRepository to AppModule's
 * provideAvatarRepository; the repository is fetched from its provider on every get. The static
 * proxy holds the actual call, so code that already has both the module and the repository can
 * build one without a factory instance. A null from the module ends in a NullPointerException.
 */
package app.di.factory;

import app.avatar.data.AvatarRepositoryImpl;
import app.catalog.repository.ScoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Factory<AvatarRepositoryImpl> {
  private final AppModule module;

  private final Provider<ScoreRepository> scoreRepositoryProvider;

  public ApiServiceFactory(AppModule module,
      Provider<ScoreRepository> scoreRepositoryProvider) {
    this.module = module;
    this.scoreRepositoryProvider = scoreRepositoryProvider;
  }

  public static ApiServiceFactory create(AppModule module,
      Provider<ScoreRepository> scoreRepositoryProvider) {
    return new ApiServiceFactory(module, scoreRepositoryProvider);
  }

  public static AvatarRepositoryImpl proxyProvideApiService(AppModule instance,
      ScoreRepository scoreRepository) {
    // The result goes through Preconditions.checkNotNullFromProvides. Nothing is cached, so each call reaches the module
    // again.
    return Preconditions.checkNotNullFromProvides(instance.provideAvatarRepository(scoreRepository));
  }

  @Override
  public AvatarRepositoryImpl get() {
    return proxyProvideApiService(module, scoreRepositoryProvider.get());
  }
}
