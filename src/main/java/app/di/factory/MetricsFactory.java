/*
 * Supplies an UpdateAvatarHrefUseCase built by AppModule.provideAvatarUseCase from AppPreferences
 * and an AvatarRepositoryImpl. get() resolves the preferences Provider first and the repository
 * Provider second, then forwards both to the static provide method; the factory holds no result
 * between calls.
 */
package app.di.factory;

import app.avatar.data.AvatarRepositoryImpl;
import app.avatar.domain.UpdateAvatarHrefUseCase;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MetricsFactory implements Factory<UpdateAvatarHrefUseCase> {
  private final AppModule module;

  private final Provider<AppPreferences> utilsProvider;

  private final Provider<AvatarRepositoryImpl> metricsProvider;

  public MetricsFactory(AppModule module, Provider<AppPreferences> utilsProvider,
      Provider<AvatarRepositoryImpl> metricsProvider) {
    this.module = module;
    this.utilsProvider = utilsProvider;
    this.metricsProvider = metricsProvider;
  }

  public static MetricsFactory create(AppModule module,
      Provider<AppPreferences> utilsProvider,
      Provider<AvatarRepositoryImpl> metricsProvider) {
    return new MetricsFactory(module, utilsProvider, metricsProvider);
  }

  public static UpdateAvatarHrefUseCase provideMetrics(AppModule module, AppPreferences utils,
      AvatarRepositoryImpl metrics) {
    // A null from provideAvatarUseCase is rejected with NullPointerException by
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.provideAvatarUseCase(utils, metrics));
  }

  @Override
  public UpdateAvatarHrefUseCase get() {
    return provideMetrics(module, utilsProvider.get(), metricsProvider.get());
  }
}
