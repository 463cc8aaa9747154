/*
 * Contract for a stream of mindfulness score models, consumed by MindfulnessScoreUseCase.
 */
package com.ralnoto.tracker.shared.features.mindfulness.domain

import io.reactivex.Observable

interface MindfulnessScoreRepository {

    fun observeMindfulnessScore(): Observable<MindfulnessScoreDomainModel>
}
