/*
 * Supplies a TrackersRepository built by AppModule.provideTrackersRepository from an Android
 * Context, a TrackersDataSource and a SignInClient. get() resolves the three Providers in that
 * order on each call and passes the values to the static provide method. SignInClient is the same
 * type that LegacyCacheFactory yields.
 */
package app.di.factory;

import android.content.Context;
import com.ralnoto.tracker.legacy.signin.SignInClient;
import com.ralnoto.tracker.shared.features.trackers.repository.datasource.TrackersDataSource;
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncEngineFactory implements Factory<TrackersRepository> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackersDataSource> engineProvider;

  /**
   * Resolved last in get(), after the context and the data source.
   */
  private final Provider<SignInClient> cacheProvider;

  public SyncEngineFactory(AppModule module, Provider<Context> contextProvider,
      Provider<TrackersDataSource> engineProvider, Provider<SignInClient> cacheProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.engineProvider = engineProvider;
    this.cacheProvider = cacheProvider;
  }

  public static SyncEngineFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<TrackersDataSource> engineProvider, Provider<SignInClient> cacheProvider) {
    return new SyncEngineFactory(module, contextProvider, engineProvider, cacheProvider);
  }

  public static TrackersRepository provideSyncEngine(AppModule module, Context context,
      TrackersDataSource engine, SignInClient cache) {
    // A null from provideTrackersRepository makes checkNotNullFromProvides throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideTrackersRepository(context, engine, cache));
  }

  @Override
  public TrackersRepository get() {
    return provideSyncEngine(module, contextProvider.get(), engineProvider.get(), cacheProvider.get());
  }
}
