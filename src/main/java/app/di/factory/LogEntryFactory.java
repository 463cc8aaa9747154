/*
 * Supplies ProgramDetailsRepository without any module instance; construction goes through the
 * companion object of ProgramsModule, given a ProgramsDataSource and a CatalogUriService. The
 * factory holds only the two providers, and get resolves both on each call, data source first,
 * before passing them to the static proxy. Because the proxy takes no module argument, any caller
 * holding the two dependencies can build the repository directly.
 */
package app.di.factory;

import api.service.CatalogUriService;

import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource;
import com.ralnoto.tracker.shared.features.partnercontent.domain.ProgramDetailsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LogEntryFactory implements Factory<ProgramDetailsRepository> {
  /**
   * No module field is held, because the proxy reaches ProgramsModule through its companion
   * object.
   */
  private final Provider<ProgramsDataSource> programsDataSourceProvider;

  private final Provider<CatalogUriService> catalogUriProvider;

  public LogEntryFactory(Provider<ProgramsDataSource> programsDataSourceProvider,
      Provider<CatalogUriService> catalogUriProvider) {
    this.programsDataSourceProvider = programsDataSourceProvider;
    this.catalogUriProvider = catalogUriProvider;
  }

  public static LogEntryFactory create(Provider<ProgramsDataSource> programsDataSourceProvider,
      Provider<CatalogUriService> catalogUriProvider) {
    return new LogEntryFactory(programsDataSourceProvider, catalogUriProvider);
  }

  public static ProgramDetailsRepository proxyProvideLogEntry(
      ProgramsDataSource programsDataSource, CatalogUriService catalogUri) {
    // The data source and the catalog URI service are passed as given. The result goes through
    // Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(ProgramsModule.Companion.createProgramsRepository(programsDataSource, catalogUri));
  }

  @Override
  public ProgramDetailsRepository get() {
    return proxyProvideLogEntry(programsDataSourceProvider.get(), catalogUriProvider.get());
  }
}
