/*
 * Dagger factory producing a NullableBox of Intent through AppModule.provideWhatsNewIntent, using
 * a Context pulled from the provider on each get.
 */
package com.mitefen.di;

import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.utils.NullableBox;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WhatsNewIntentFactory implements Factory<NullableBox<Intent>> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public WhatsNewIntentFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WhatsNewIntentFactory create(AppModule module, Provider<Context> contextProvider) {
    return new WhatsNewIntentFactory(module, contextProvider);
  }

  public static NullableBox<Intent> provideInstance(AppModule module, Context context) {
    // The null check covers only the box reference, so a box that holds no Intent still passes.
    // Callers must inspect the box's contents themselves.
    return Preconditions.checkNotNull(module.provideWhatsNewIntent(context));
  }

  @Override
  public NullableBox<Intent> get() {
    return provideInstance(module, contextProvider.get());
  }
}
