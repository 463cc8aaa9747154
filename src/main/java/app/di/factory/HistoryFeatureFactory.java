/*
 * Supplies a SubscoreMessagesRepository by passing a CountSource to
 * FeatureRepositoryProvider.createNetworkMessagesRepository. CountSource is the type
 * AnalyticsFactory yields; get() resolves it from its Provider on every call and forwards it to
 * the static provide method.
 */
package app.di.factory;

import api.service.CountSource;
import com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HistoryFeatureFactory implements Factory<SubscoreMessagesRepository> {
  private final FeatureRepositoryProvider module;

  private final Provider<CountSource> historyProvider;

  public HistoryFeatureFactory(FeatureRepositoryProvider module,
      Provider<CountSource> historyProvider) {
    this.module = module;
    this.historyProvider = historyProvider;
  }

  public static HistoryFeatureFactory create(FeatureRepositoryProvider module,
      Provider<CountSource> historyProvider) {
    return new HistoryFeatureFactory(module, historyProvider);
  }

  public static SubscoreMessagesRepository provideHistoryFeature(FeatureRepositoryProvider module,
      CountSource history) {
    // checkNotNullFromProvides throws NullPointerException on a null module result.
    return Preconditions.checkNotNullFromProvides(module.createNetworkMessagesRepository(history));
  }

  @Override
  public SubscoreMessagesRepository get() {
    return provideHistoryFeature(module, historyProvider.get());
  }
}
