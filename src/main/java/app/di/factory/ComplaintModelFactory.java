/*
 * Supplies GetBlockedUsersUseCase by handing a BlockedUsersRepository to AppModule's
 * provideUnblockUserUseCase. get reads the repository provider first, then routes through the
 * static proxy, so the factory and direct callers share one construction path. If the module
 * returns null, Preconditions throws NullPointerException rather than passing null on.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.block.GetBlockedUsersUseCase;
import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComplaintModelFactory implements Factory<GetBlockedUsersUseCase> {
  private final AppModule module;

  /**
   * Resolved on every get, not in the constructor, so creating the factory does not build the
   * repository.
   */
  private final Provider<BlockedUsersRepository> repositoryProvider;

  public ComplaintModelFactory(AppModule module,
      Provider<BlockedUsersRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ComplaintModelFactory create(AppModule module,
      Provider<BlockedUsersRepository> repositoryProvider) {
    return new ComplaintModelFactory(module, repositoryProvider);
  }

  /**
   * Static form that needs no instance. The use case goes through Preconditions.checkNotNullFromProvides and is not
   * cached.
   */
  public static GetBlockedUsersUseCase proxyProvideComplaintModel(AppModule instance,
      BlockedUsersRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnblockUserUseCase(repository));
  }

  @Override
  public GetBlockedUsersUseCase get() {
    return proxyProvideComplaintModel(module, repositoryProvider.get());
  }
}
