/*
 * Supplies connected trackers as a one-shot result that callers can cancel.
 */
package com.ralnoto.tracker.shared.features.trackers.summary

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Single

interface TrackersRepository : Cancellable {
    fun getConnectedTrackers(): Single<DomainModelCollection>
}
