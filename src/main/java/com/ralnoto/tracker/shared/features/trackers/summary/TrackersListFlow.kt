/*
 * Turns the repository's connected trackers into the ordered items of a trackers list screen.
 * invoke fetches once, maps on the computation scheduler and cancels the repository on dispose.
 * buildCollection always puts a title first, then an empty marker, a warning plus the sorted
 * trackers, or the lone tracker.
 */
package com.ralnoto.tracker.shared.features.trackers.summary

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackerConnectionDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersEmptyDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersTitleDomainModel
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackersWarningDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class TrackersListFlow(
    private val trackersRepository: TrackersRepository,
) : UseCase<DomainModelCollection> {

    private fun buildCollection(domainModelCollection: DomainModelCollection): DomainModelCollection {
        // With no trackers, the title is followed only by the empty-state item.
        return if (domainModelCollection.items.isEmpty()) {
            DomainModelCollection(
                TrackersTitleDomainModel(),
                TrackersEmptyDomainModel(),
            )
        } else if (domainModelCollection.items.size > 1) {
            // More than one tracker adds the warning item before the trackers; items that are not
            // connections have a null name and sort first.
            DomainModelCollection(
                TrackersTitleDomainModel(),
                TrackersWarningDomainModel(),
                // Sort alphabetically
                *domainModelCollection.items.sortedBy { (it as? TrackerConnectionDomainModel)?.name }.toTypedArray()
            )
        } else {
            // Exactly one tracker is shown after the title with no warning.
            DomainModelCollection(
                TrackersTitleDomainModel(),
                *domainModelCollection.items.toTypedArray(),
            )
        }
    }

    private fun cancelRepository() {
        trackersRepository.cancel()
    }

    override fun invoke(): Observable<DomainModelCollection> {
        return trackersRepository.getConnectedTrackers()
            .observeOn(Schedulers.computation())
            .map(::buildCollection)
            .toObservable()
            .doOnDispose(::cancelRepository)
    }
}
