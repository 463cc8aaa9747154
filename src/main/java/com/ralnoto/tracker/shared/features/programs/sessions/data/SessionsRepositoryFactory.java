/*
 * Dagger factory for SessionsRepositoryImpl that needs no inputs; getInstance returns one shared
 * factory, but each get() constructs a new repository.
 */
package com.ralnoto.tracker.shared.features.programs.sessions.data;

import dagger.internal.Factory;
import com.ralnoto.tracker.shared.features.sessions.SessionsRepositoryImpl;

public final class SessionsRepositoryFactory implements Factory<SessionsRepositoryImpl> {
    /**
     * INSTANCE is created when Holder is first loaded, on the first getInstance() call.
     */
    private static final class Holder {
        private static final SessionsRepositoryFactory INSTANCE = new SessionsRepositoryFactory();
    }

    public static SessionsRepositoryFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static SessionsRepositoryImpl newInstance() {
        return new SessionsRepositoryImpl();
    }

    @Override
    public SessionsRepositoryImpl get() {
        return newInstance();
    }
}
