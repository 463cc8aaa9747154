/*
 * Supplies BlockUserUseCase by passing a BlockedUsersRepository to AppModule's
 * provideBlockUserUseCase. The factory holds only the module and the repository provider. get
 * resolves the repository and calls the static proxy, which throws NullPointerException when the
 * module returns null.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.block.BlockUserUseCase;
import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComplaintUseCaseFactory implements Factory<BlockUserUseCase> {
  private final AppModule module;

  /**
   * Read lazily inside get, so the repository is not resolved when the factory is constructed or
   * created.
   */
  private final Provider<BlockedUsersRepository> repositoryProvider;

  public ComplaintUseCaseFactory(AppModule module,
      Provider<BlockedUsersRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ComplaintUseCaseFactory create(AppModule module,
      Provider<BlockedUsersRepository> repositoryProvider) {
    return new ComplaintUseCaseFactory(module, repositoryProvider);
  }

  /**
   * Static form that needs no instance. The use case goes through Preconditions.checkNotNullFromProvides, and nothing is
   * cached here.
   */
  public static BlockUserUseCase proxyProvideComplaintUseCase(AppModule instance,
      BlockedUsersRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideBlockUserUseCase(repository));
  }

  @Override
  public BlockUserUseCase get() {
    return proxyProvideComplaintUseCase(module, repositoryProvider.get());
  }
}
