/*
 * Hands a LastSyncTimeViewModel its TrackersLastSyncFlow by writing the
 * trackersLastSyncTimeUseCase field directly, without a null check.
 */
package com.ralnoto.tracker.shared.features.lastsynctime;

import com.ralnoto.tracker.shared.features.trackers.summary.TrackersLastSyncFlow;

public final class ModelInjector {
    public static void setDependency(LastSyncTimeViewModel instance, TrackersLastSyncFlow dependency) {
        instance.trackersLastSyncTimeUseCase = dependency;
    }
}
