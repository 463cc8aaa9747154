/*
 * Contract for a stream of nutrition score models, consumed by NutritionScoreUseCase.
 */
package com.ralnoto.tracker.shared.features.nutrition.domain

import io.reactivex.Observable

interface NutritionScoreRepository {

    fun observeNutritionScore(): Observable<NutritionScoreDomainModel>
}
