/*
 * Builds WheelUiStateRepository objects for Dagger: each get() asks the Provider held since
 * construction for an AppPreferences and passes it to the repository constructor.
 */
package com.ralnoto.tracker.shared.features.healthscore;

import com.ralnoto.tracker.legacy.utils.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<WheelUiStateRepository> {
    private final Provider<AppPreferences> provider;

    public PresenterFactory(Provider<AppPreferences> provider) {
        this.provider = provider;
    }

    public static PresenterFactory create(Provider<AppPreferences> provider) {
        return new PresenterFactory(provider);
    }

    public static WheelUiStateRepository newInstance(AppPreferences preferences) {
        return new WheelUiStateRepository(preferences);
    }

    @Override
    public WheelUiStateRepository get() {
        // Routes through newInstance, so every call yields a fresh repository; nothing is cached
        // here.
        return newInstance(provider.get());
    }
}
