/*
 * Dagger factory for ProgramSessionsRepositoryImpl, which needs no dependencies, so the factory
 * itself is held as one shared object while get() builds a new repository on each call.
 */
package com.ralnoto.tracker.shared.features.programs.programsessions.data;

import dagger.internal.Factory;
import com.ralnoto.tracker.shared.features.sessions.impl.ProgramSessionsRepositoryImpl;

public final class ProgramSessionsRepositoryFactory implements Factory<ProgramSessionsRepositoryImpl> {
    /**
     * The JVM initializes Holder only on the first getInstance() call, creating INSTANCE lazily
     * and once.
     */
    private static final class Holder {
        private static final ProgramSessionsRepositoryFactory INSTANCE = new ProgramSessionsRepositoryFactory();
    }

    public static ProgramSessionsRepositoryFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static ProgramSessionsRepositoryImpl newInstance() {
        return new ProgramSessionsRepositoryImpl();
    }

    @Override
    public ProgramSessionsRepositoryImpl get() {
        return newInstance();
    }
}
