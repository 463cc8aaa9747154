/*
 * Supplies BlockedUsersRepository by combining a ComplaintServiceImpl and a ScoreRepository
 * through AppModule's provideBlockUserRepository. get resolves the complaint service first and the
 * score repository second, matching the proxy's parameter order. The proxy then calls the module
 * and throws NullPointerException if it returns null. Each get resolves both providers anew and
 * calls the module again.
 */
package app.di.factory;

import app.catalog.repository.ScoreRepository;

import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository;
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComplaintRepositoryFactory implements Factory<BlockedUsersRepository> {
  private final AppModule module;

  /**
   * Its value becomes the first argument to provideBlockUserRepository; it is read once per get.
   */
  private final Provider<ComplaintServiceImpl> complaintServiceProvider;

  private final Provider<ScoreRepository> scoreRepositoryProvider;

  public ComplaintRepositoryFactory(AppModule module,
      Provider<ComplaintServiceImpl> complaintServiceProvider,
      Provider<ScoreRepository> scoreRepositoryProvider) {
    this.module = module;
    this.complaintServiceProvider = complaintServiceProvider;
    this.scoreRepositoryProvider = scoreRepositoryProvider;
  }

  public static ComplaintRepositoryFactory create(AppModule module,
      Provider<ComplaintServiceImpl> complaintServiceProvider,
      Provider<ScoreRepository> scoreRepositoryProvider) {
    return new ComplaintRepositoryFactory(module, complaintServiceProvider, scoreRepositoryProvider);
  }

  /**
   * Static form usable without a factory. The module's result goes through Preconditions.checkNotNullFromProvides before
   * it is returned.
   */
  public static BlockedUsersRepository proxyProvideComplaintRepository(AppModule instance,
      ComplaintServiceImpl complaintService, ScoreRepository scoreRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideBlockUserRepository(complaintService, scoreRepository));
  }

  @Override
  public BlockedUsersRepository get() {
    // Java evaluates the two provider calls left to right, so a failure in the complaint service
    // provider stops before the score repository is resolved.
    return proxyProvideComplaintRepository(module, complaintServiceProvider.get(), scoreRepositoryProvider.get());
  }
}
