/*
 * Supplies GetSubscoreMessageCounterUseCase by passing a SubscoreMessagesRepository to the
 * FeatureRepositoryProvider module's createSubscoreMessageCounter. get resolves the repository on
 * each call and routes through the static proxy. No result is cached here, so every get reaches
 * the module again and returns whatever it gives back that time.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepository;
import com.ralnoto.tracker.shared.features.subscore.domain.GetSubscoreMessageCounterUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HealthMapperFactory implements Factory<GetSubscoreMessageCounterUseCase> {
  private final FeatureRepositoryProvider module;

  /**
   * Queried only inside get, never in the constructor.
   */
  private final Provider<SubscoreMessagesRepository> repositoryProvider;

  public HealthMapperFactory(FeatureRepositoryProvider module,
      Provider<SubscoreMessagesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static HealthMapperFactory create(FeatureRepositoryProvider module,
      Provider<SubscoreMessagesRepository> repositoryProvider) {
    return new HealthMapperFactory(module, repositoryProvider);
  }

  /**
   * Static form for callers that already hold the module and the repository. The result goes
   * through Preconditions.checkNotNullFromProvides.
   */
  public static GetSubscoreMessageCounterUseCase proxyProvideHealthMapper(
      FeatureRepositoryProvider instance, SubscoreMessagesRepository repository) {
    // A null from createSubscoreMessageCounter makes Preconditions throw NullPointerException
    // instead of returning null.
    return Preconditions.checkNotNullFromProvides(instance.createSubscoreMessageCounter(repository));
  }

  @Override
  public GetSubscoreMessageCounterUseCase get() {
    return proxyProvideHealthMapper(module, repositoryProvider.get());
  }
}
