/*
 * Supplies Localizer by calling AppModule's provideDeeplinkRouter with no inputs. get forwards to
 * the static proxy, which throws NullPointerException if that call returns null.
 */
package app.di.factory;

import app.domain.core.Localizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ParserFactory implements Factory<Localizer> {
  private final AppModule module;

  public ParserFactory(AppModule module) {
    this.module = module;
  }

  public static ParserFactory create(AppModule module) {
    return new ParserFactory(module);
  }

  public static Localizer proxyProvideParser(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeeplinkRouter());
  }

  @Override
  public Localizer get() {
    return proxyProvideParser(module);
  }
}
