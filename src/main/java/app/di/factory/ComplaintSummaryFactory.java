/*
 * Supplies MessageRepository from FeatureModule's provideMessagesRepository, which receives a
 * MessagesDataSource and a CatalogUriService. get resolves both from their providers on every
 * call, data source first, and forwards them with the module to the static proxy. A null from the
 * module makes Preconditions throw NullPointerException; otherwise the module's result is returned
 * unchanged.
 */
package app.di.factory;

import api.service.CatalogUriService;

import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository;
import com.ralnoto.tracker.shared.features.messages.repository.MessagesDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComplaintSummaryFactory implements Factory<MessageRepository> {
  private final FeatureModule module;

  private final Provider<MessagesDataSource> dataSourceProvider;

  private final Provider<CatalogUriService> catalogUriProvider;

  public ComplaintSummaryFactory(FeatureModule module,
      Provider<MessagesDataSource> dataSourceProvider,
      Provider<CatalogUriService> catalogUriProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
    this.catalogUriProvider = catalogUriProvider;
  }

  public static ComplaintSummaryFactory create(FeatureModule module,
      Provider<MessagesDataSource> dataSourceProvider,
      Provider<CatalogUriService> catalogUriProvider) {
    return new ComplaintSummaryFactory(module, dataSourceProvider, catalogUriProvider);
  }

  /**
   * Static form that needs no factory instance. The module's result passes through Preconditions.checkNotNullFromProvides
   * before it is returned.
   */
  public static MessageRepository proxyProvideSummary(FeatureModule instance,
      MessagesDataSource dataSource, CatalogUriService catalogUri) {
    return Preconditions.checkNotNullFromProvides(instance.provideMessagesRepository(dataSource, catalogUri));
  }

  @Override
  public MessageRepository get() {
    // Both providers are read on each call, so nothing from an earlier call is reused and a change
    // in what they supply is seen by the next get.
    return proxyProvideSummary(module, dataSourceProvider.get(), catalogUriProvider.get());
  }
}
