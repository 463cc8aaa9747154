/*
 * Dagger factory for ComplaintServiceImpl. The factory is a singleton that the holder class
 * creates when getInstance is first called, but get() builds a new service through createService()
 * on every call, so the service is never cached.
 */
package com.ralnoto.tracker.shared.network.features.complaint;

import dagger.internal.Factory;

public final class ComplaintServiceFactory
        implements Factory<ComplaintServiceImpl> {

    public static ComplaintServiceFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final ComplaintServiceFactory INSTANCE = new ComplaintServiceFactory();
    }

    public static ComplaintServiceImpl createService() {
        return new ComplaintServiceImpl();
    }

    @Override
    public ComplaintServiceImpl get() {
        return createService();
    }
}
