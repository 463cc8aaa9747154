/*
 * Contract for a stream of mental score models, consumed by MentalScoreUseCase.
 */
package com.ralnoto.tracker.shared.features.mentalscore.domain

import io.reactivex.Observable

interface MentalScoreRepository {

    fun observeMentalScore(): Observable<MentalScoreDomainModel>
}
