/*
 * Builds ProgramsSectionRepositoryImpl objects for Dagger: the Provider stored at construction
 * yields a ProgramsDataSource on each get(), which newInstance passes to the repository
 * constructor.
 */
package com.ralnoto.tracker.shared.features.programs.core.data;

import dagger.internal.Factory;

import javax.inject.Provider;
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource;
import com.ralnoto.tracker.shared.features.programs.data.ProgramsSectionRepositoryImpl;

public final class ProgramsSectionRepositoryFactory implements Factory<ProgramsSectionRepositoryImpl> {
    private final Provider<ProgramsDataSource> provider;

    public ProgramsSectionRepositoryFactory(Provider<ProgramsDataSource> provider) {
        this.provider = provider;
    }

    public static ProgramsSectionRepositoryFactory create(Provider<ProgramsDataSource> provider) {
        return new ProgramsSectionRepositoryFactory(provider);
    }

    public static ProgramsSectionRepositoryImpl newInstance(ProgramsDataSource dataSource) {
        return new ProgramsSectionRepositoryImpl(dataSource);
    }

    @Override
    public ProgramsSectionRepositoryImpl get() {
        // Each call constructs a new repository, so two calls give two distinct objects.
        return newInstance(provider.get());
    }
}
