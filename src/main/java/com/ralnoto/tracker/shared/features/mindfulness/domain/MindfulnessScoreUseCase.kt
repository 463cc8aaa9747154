/*
 * Parameterless use case that returns the repository's mindfulness score stream unchanged, adding
 * no mapping, scheduling or error handling.
 */
package com.ralnoto.tracker.shared.features.mindfulness.domain

import app.domain.core.UseCase
import io.reactivex.Observable

class MindfulnessScoreUseCase(private val repository: MindfulnessScoreRepository) :
    UseCase<MindfulnessScoreDomainModel> {

    override fun invoke(): Observable<MindfulnessScoreDomainModel> {
        return repository.observeMindfulnessScore()
    }
}
