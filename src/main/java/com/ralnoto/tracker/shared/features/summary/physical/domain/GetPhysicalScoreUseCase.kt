/*
 * Use case that returns the physical repository's stream unchanged, so scheduling and rounding
 * happen in the repository.
 */
package com.ralnoto.tracker.shared.features.summary.physical.domain

import app.domain.core.UseCase
import io.reactivex.Observable

class GetPhysicalScoreUseCase(
    private val physicalHealthRepository: PhysicalHealthRepository
) : UseCase<PhysicalScoreDomainModel> {

    override fun invoke(): Observable<PhysicalScoreDomainModel> =
        physicalHealthRepository.observePhysicalScore()

}
