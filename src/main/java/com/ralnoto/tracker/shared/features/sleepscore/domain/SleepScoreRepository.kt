/*
 * A stream of sleep scores, implemented over health-score subscores by SleepScoreRepositoryImpl.
 */
package com.ralnoto.tracker.shared.features.sleepscore.domain

import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepScoreDomainModel
import io.reactivex.Observable

interface SleepScoreRepository {

    fun observeSleepScore(): Observable<SleepScoreDomainModel>
}
