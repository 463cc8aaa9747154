/*
 * Supplies ImageLoader by calling AppModule's provideDeepLinkBuilder with no inputs. get and the
 * static proxy share that call, and a null result raises NullPointerException from Preconditions.
 */
package app.di.factory;

import app.avatar.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<ImageLoader> {
  private final AppModule module;

  public ConfigFactory(AppModule module) {
    this.module = module;
  }

  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }

  public static ImageLoader proxyProvideConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeepLinkBuilder());
  }

  @Override
  public ImageLoader get() {
    return proxyProvideConfig(module);
  }
}
