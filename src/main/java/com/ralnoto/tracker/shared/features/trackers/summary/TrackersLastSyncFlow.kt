/*
 * Turns the repository's list of connected trackers into a single last-sync summary for a page
 * section. invoke fetches the trackers once and moves the result to the computation scheduler. It
 * then maps the list through buildLastSyncSummary and cancels the repository if the subscriber
 * disposes.
 */
package com.ralnoto.tracker.shared.features.trackers.summary

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackerConnectionDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersLastSyncDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class TrackersLastSyncFlow(
    private val trackersRepository: TrackersRepository,
) : PageSectionUseCase {

    companion object {
        /**
         * Limits the connections in the summary; any beyond this count set seeAllTrackersFlag
         * instead.
         */
        private const val maxTrackersToShow = 3
    }

    private fun buildLastSyncSummary(domainModelCollection: DomainModelCollection): DomainModelCollection {
        return if (domainModelCollection.items.isEmpty()) {
            DomainModelCollection()
        } else {
            // Picks the item whose lastSyncTime string compares highest as text; items that are
            // not connections compare as "".
            val latestConnectionModel = domainModelCollection.items.maxByOrNull {
                (it as? TrackerConnectionDomainModel)?.lastSyncTime ?: ""
            }

            val lastSyncTime = (latestConnectionModel as? TrackerConnectionDomainModel)?.lastSyncTime

            // A list with no connection items, or a latest connection with a blank time, gives an
            // empty collection rather than a summary.
            if (lastSyncTime.isNullOrBlank()) {
                DomainModelCollection()
            } else {
                val trackerName = (latestConnectionModel as? TrackerConnectionDomainModel)?.name ?: ""

                val allConnections = domainModelCollection.items
                    .mapNotNull { it as? TrackerConnectionDomainModel }
                    .sortedBy { it.name }
                    .sortedByDescending { it.lastSyncTime }

                DomainModelCollection(
                    TrackersLastSyncDomainModel(
                        trackerName = trackerName,
                        lastSyncTime = lastSyncTime,
                        connection = latestConnectionModel as TrackerConnectionDomainModel,
                        allConnections = allConnections.take(maxTrackersToShow),
                        seeAllTrackersFlag = allConnections.size > maxTrackersToShow,
                    )
                )
            }
        }
    }

    private fun cancelRepository() {
        trackersRepository.cancel()
    }

    /**
     * Emits one summary per subscription, because the repository returns a Single.
     */
    override fun invoke(): Observable<DomainModelCollection> {
        return trackersRepository.getConnectedTrackers()
            .observeOn(Schedulers.computation())
            .map(::buildLastSyncSummary)
            .toObservable()
            .doOnDispose(::cancelRepository)
    }
}
