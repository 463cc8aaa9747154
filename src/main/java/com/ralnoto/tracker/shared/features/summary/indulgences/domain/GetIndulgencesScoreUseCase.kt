/*
 * Use case that returns the indulgences repository's stream unchanged, so scheduling and rounding
 * happen in the repository.
 */
package com.ralnoto.tracker.shared.features.summary.indulgences.domain

import app.domain.core.UseCase
import io.reactivex.Observable

class GetIndulgencesScoreUseCase(
    private val indulgencesRepository: IndulgencesRepository
) : UseCase<IndulgencesScoreDomainModel> {

    override fun invoke(): Observable<IndulgencesScoreDomainModel> =
        indulgencesRepository.observeIndulgencesScore()

}
