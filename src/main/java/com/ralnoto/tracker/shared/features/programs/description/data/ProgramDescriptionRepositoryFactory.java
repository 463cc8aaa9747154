/*
 * Produces ProgramDescriptionRepositoryImpl objects for Dagger from a ProgramsDataSource that the
 * stored Provider supplies each time get() runs. The static newInstance performs the same
 * construction for callers holding a data source already.
 */
package com.ralnoto.tracker.shared.features.programs.description.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource;
import com.ralnoto.tracker.shared.features.partnerprograms.description.data.ProgramDescriptionRepositoryImpl;

public final class ProgramDescriptionRepositoryFactory implements Factory<ProgramDescriptionRepositoryImpl> {
    private final Provider<ProgramsDataSource> provider;

    public ProgramDescriptionRepositoryFactory(Provider<ProgramsDataSource> provider) {
        this.provider = provider;
    }

    public static ProgramDescriptionRepositoryFactory create(Provider<ProgramsDataSource> provider) {
        return new ProgramDescriptionRepositoryFactory(provider);
    }

    public static ProgramDescriptionRepositoryImpl newInstance(ProgramsDataSource gateway) {
        return new ProgramDescriptionRepositoryImpl(gateway);
    }

    @Override
    public ProgramDescriptionRepositoryImpl get() {
        // Nothing is cached, so each call yields a separate repository.
        return newInstance(provider.get());
    }
}
