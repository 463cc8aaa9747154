/*
 * Turns the health-score subscores stream into a stream of sleep scores. Subscription happens on
 * the io scheduler and mapping runs on the computation scheduler. Each Subscores emission yields
 * exactly one SleepScoreDomainModel.
 */
package com.ralnoto.tracker.shared.features.sleepscore.data

import com.ralnoto.tracker.legacy.model.beans.Subscores
import api.healthscore.HealthScorePreferenceStore
import com.ralnoto.tracker.shared.features.sleepscore.domain.SleepScoreRepository
import com.ralnoto.tracker.shared.features.sleepscore.domain.model.SleepScoreDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class SleepScoreRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScorePreferenceStore,
) : SleepScoreRepository {

    /**
     * A null sleep subscore gives a null value; otherwise roundToInt rounds half up, so 72.5
     * becomes 73 and 72.4 becomes 72, and NaN throws IllegalArgumentException.
     */
    private fun toSleepScore(hsSubscores: Subscores): SleepScoreDomainModel {
        return SleepScoreDomainModel(
            hsSubscores.sleep?.roundToInt()
        )
    }

    override fun observeSleepScore(): Observable<SleepScoreDomainModel> {
        return healthScoreEmitterDataSource.subscores
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { toSleepScore(it) }
    }
}
