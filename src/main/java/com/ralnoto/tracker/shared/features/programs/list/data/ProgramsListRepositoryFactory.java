/*
 * Creates ProgramsListRepositoryImpl objects for Dagger, pulling a ProgramsDataSource from the
 * stored Provider on every get() and passing it to the repository constructor through newInstance.
 */
package com.ralnoto.tracker.shared.features.programs.list.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource;
import com.ralnoto.tracker.shared.features.programslist.data.ProgramsListRepositoryImpl;

public final class ProgramsListRepositoryFactory implements Factory<ProgramsListRepositoryImpl> {
    private final Provider<ProgramsDataSource> provider;

    public ProgramsListRepositoryFactory(Provider<ProgramsDataSource> provider) {
        this.provider = provider;
    }

    public static ProgramsListRepositoryFactory create(Provider<ProgramsDataSource> provider) {
        return new ProgramsListRepositoryFactory(provider);
    }

    public static ProgramsListRepositoryImpl newInstance(ProgramsDataSource dataSource) {
        return new ProgramsListRepositoryImpl(dataSource);
    }

    @Override
    public ProgramsListRepositoryImpl get() {
        // Builds a fresh repository per call rather than reusing one.
        return newInstance(provider.get());
    }
}
