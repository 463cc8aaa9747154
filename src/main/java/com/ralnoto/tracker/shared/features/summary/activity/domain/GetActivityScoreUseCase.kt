/*
 * Use case that returns the activity repository's stream unchanged, so scheduling and rounding
 * happen in the repository.
 */
package com.ralnoto.tracker.shared.features.summary.activity.domain

import app.domain.core.UseCase
import io.reactivex.Observable

class GetActivityScoreUseCase(
    private val activityScoreRepository: ActivityScoreRepository
) : UseCase<ActivityScoreDomainModel> {

    override fun invoke(): Observable<ActivityScoreDomainModel> =
        activityScoreRepository.observeActivityScore()

}
