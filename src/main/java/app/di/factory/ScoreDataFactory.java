/*
 * Supplies MindfulnessScoreUseCase by passing a MindfulnessScoreRepository to the
 * FeatureRepositoryProvider module's createMindfulnessScoreUseCase. get resolves the repository on
 * each call and routes through the static proxy, keeping one construction path for injected and
 * direct callers. Nothing is cached between calls, so each get reaches the module again.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreRepository;
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScoreDataFactory implements Factory<MindfulnessScoreUseCase> {
  private final FeatureRepositoryProvider module;

  /**
   * Queried only inside get; the constructor just stores it.
   */
  private final Provider<MindfulnessScoreRepository> repositoryProvider;

  public ScoreDataFactory(FeatureRepositoryProvider module,
      Provider<MindfulnessScoreRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ScoreDataFactory create(FeatureRepositoryProvider module,
      Provider<MindfulnessScoreRepository> repositoryProvider) {
    return new ScoreDataFactory(module, repositoryProvider);
  }

  /**
   * Static path for callers that already hold the module and the repository. The result goes
   * through Preconditions.checkNotNullFromProvides.
   */
  public static MindfulnessScoreUseCase proxyProvideScoreData(FeatureRepositoryProvider instance,
      MindfulnessScoreRepository repository) {
    // A null from the module makes Preconditions throw NullPointerException instead of returning
    // it.
    return Preconditions.checkNotNullFromProvides(instance.createMindfulnessScoreUseCase(repository));
  }

  @Override
  public MindfulnessScoreUseCase get() {
    return proxyProvideScoreData(module, repositoryProvider.get());
  }
}
