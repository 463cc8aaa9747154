/*
 * Builds HealthscoreSectionRepository objects for Dagger from an AppPreferences that the stored
 * Provider supplies on each get(). The static newInstance does the same construction for callers
 * that already hold the preferences.
 */
package com.ralnoto.tracker.shared.features.healthscore.repository;

import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.shared.features.healthscore.section.repository.HealthscoreSectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperFactory implements Factory<HealthscoreSectionRepository> {
    private final Provider<AppPreferences> provider;

    public HelperFactory(Provider<AppPreferences> provider) {
        this.provider = provider;
    }

    public static HelperFactory create(Provider<AppPreferences> provider) {
        return new HelperFactory(provider);
    }

    public static HealthscoreSectionRepository newInstance(AppPreferences gateway) {
        return new HealthscoreSectionRepository(gateway);
    }

    @Override
    public HealthscoreSectionRepository get() {
        // Two get() calls give two distinct repositories, though both may share one AppPreferences
        // if the Provider returns the same object.
        return newInstance(provider.get());
    }
}
