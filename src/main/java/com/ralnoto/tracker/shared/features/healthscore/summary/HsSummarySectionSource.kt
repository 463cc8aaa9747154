/*
 * Exposes the repository's summary deltas as a use case. Each invocation asks the repository for a
 * Single and converts it to an Observable, which emits that one value and completes, or passes on
 * the error.
 */
package com.ralnoto.tracker.shared.features.healthscore.summary

import app.domain.core.UseCase
import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.healthscore.summary.repository.HsSummaryRepository
import io.reactivex.Observable

class HsSummarySectionSource(private val hsSummarySectionRepository: HsSummaryRepository) :
    UseCase<DomainModel> {

    override fun invoke(): Observable<DomainModel> =
        hsSummarySectionRepository.getHealthScoreSummaryDeltas().toObservable()

}
