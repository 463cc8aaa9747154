/*
 * Dagger factory producing a Function1 from Context to View, built by
 * AppModule.provideBrandViewFactory from a ThemeManager. It holds the ThemeManager provider
 * unresolved until get is called.
 */
package com.mitefen.di;

import android.content.Context;
import android.view.View;

import app.theme.ThemeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.jvm.functions.Function1;

public final class BrandViewFunctionFactory implements Factory<Function1<Context, View>> {
  private final AppModule module;

  private final Provider<ThemeManager> themeManagerProvider;

  public BrandViewFunctionFactory(AppModule module,
      Provider<ThemeManager> themeManagerProvider) {
    this.module = module;
    this.themeManagerProvider = themeManagerProvider;
  }

  public static BrandViewFunctionFactory create(AppModule module,
      Provider<ThemeManager> themeManagerProvider) {
    return new BrandViewFunctionFactory(module, themeManagerProvider);
  }

  public static Function1<Context, View> provideInstance(AppModule module,
      ThemeManager themeManager) {
    return Preconditions.checkNotNull(module.provideBrandViewFactory(themeManager));
  }

  @Override
  public Function1<Context, View> get() {
    // ThemeManager is pulled at get time, and the resulting function is returned unchanged.
    // Callers invoke it later with their own Context to obtain a View.
    return provideInstance(module, themeManagerProvider.get());
  }
}
