/*
 * Parameterless use case that returns the repository's nutrition score stream unchanged, adding no
 * mapping, scheduling or error handling.
 */
package com.ralnoto.tracker.shared.features.nutrition.domain

import app.domain.core.UseCase
import io.reactivex.Observable

class NutritionScoreUseCase(private val repository: NutritionScoreRepository) :
    UseCase<NutritionScoreDomainModel> {

    override fun invoke(): Observable<NutritionScoreDomainModel> {
        return repository.observeNutritionScore()
    }
}
