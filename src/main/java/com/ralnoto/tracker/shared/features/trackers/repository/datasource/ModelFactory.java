/*
 * Dagger factory for TrackersDataSource that takes no dependencies: getInstance always returns the
 * same lazily created factory, and each get() builds a new data source.
 */
package com.ralnoto.tracker.shared.features.trackers.repository.datasource;

import dagger.internal.Factory;

public final class ModelFactory implements Factory<TrackersDataSource> {
    private static final class Holder {
        private static final ModelFactory INSTANCE = new ModelFactory();
    }

    public static ModelFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static TrackersDataSource newInstance() {
        return new TrackersDataSource();
    }

    @Override
    public TrackersDataSource get() {
        return newInstance();
    }
}
