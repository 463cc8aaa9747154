/*
 * Returns the repository's sleep score observable unchanged on each invoke, with no extra mapping
 * or scheduling.
 */
package com.ralnoto.tracker.shared.features.sleepscore.domain

import app.domain.core.UseCase
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepScoreDomainModel
import io.reactivex.Observable

class GetSleepScoreUseCase(
    private val sleepScoreRepository: SleepScoreRepository,
) : UseCase<SleepScoreDomainModel> {
    override fun invoke(): Observable<SleepScoreDomainModel> = sleepScoreRepository.observeSleepScore()

}
