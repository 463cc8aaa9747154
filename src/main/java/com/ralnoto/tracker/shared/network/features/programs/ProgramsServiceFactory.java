/*
 * Dagger factory for RemoteProgramRepository. The factory is a singleton that the holder class
 * creates when getInstance is first called, while get() builds a new repository through
 * createService() on every call, so no repository instance is cached.
 */
package com.ralnoto.tracker.shared.network.features.programs;

import dagger.internal.Factory;

public final class ProgramsServiceFactory
        implements Factory<RemoteProgramRepository> {

    public static ProgramsServiceFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final ProgramsServiceFactory INSTANCE = new ProgramsServiceFactory();
    }

    public static RemoteProgramRepository createService() {
        return new RemoteProgramRepository();
    }

    @Override
    public RemoteProgramRepository get() {
        return createService();
    }
}
