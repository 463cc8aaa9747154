/*
 * Parameterless use case that returns the repository's mental score stream as is, with no logic of
 * its own.
 */
package com.ralnoto.tracker.shared.features.mentalscore.domain

import app.domain.core.UseCase
import io.reactivex.Observable

class MentalScoreUseCase(private val repository: MentalScoreRepository) : UseCase<MentalScoreDomainModel> {

    override fun invoke(): Observable<MentalScoreDomainModel> =
        repository.observeMentalScore()
}
