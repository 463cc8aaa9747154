/*
 * Supplies ComplaintRepository from a single ComplaintServiceImpl via AppModule's
 * provideUnblockUserRepository. get resolves the service from its provider on each call and passes
 * it, with the held module, to the static proxy. Preconditions throws NullPointerException if the
 * module returns null, so callers of get never receive null.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository;
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComplaintUseCaseProviderFactory implements Factory<ComplaintRepository> {
  private final AppModule module;

  /**
   * Read lazily on each get; the factory itself keeps no ComplaintServiceImpl between calls.
   */
  private final Provider<ComplaintServiceImpl> complaintServiceProvider;

  public ComplaintUseCaseProviderFactory(AppModule module,
      Provider<ComplaintServiceImpl> complaintServiceProvider) {
    this.module = module;
    this.complaintServiceProvider = complaintServiceProvider;
  }

  public static ComplaintUseCaseProviderFactory create(AppModule module,
      Provider<ComplaintServiceImpl> complaintServiceProvider) {
    return new ComplaintUseCaseProviderFactory(module, complaintServiceProvider);
  }

  /**
   * Static form usable without a factory instance. The result goes through Preconditions.checkNotNullFromProvides and is
   * not cached.
   */
  public static ComplaintRepository proxyProvideComplaintUseCaseProvider(AppModule instance,
      ComplaintServiceImpl complaintService) {
    return Preconditions.checkNotNullFromProvides(instance.provideUnblockUserRepository(complaintService));
  }

  @Override
  public ComplaintRepository get() {
    return proxyProvideComplaintUseCaseProvider(module, complaintServiceProvider.get());
  }
}
