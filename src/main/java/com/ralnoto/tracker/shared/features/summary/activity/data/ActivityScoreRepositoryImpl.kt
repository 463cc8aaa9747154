/*
 * Turns the health-score store's subscores stream into activity scores for the summary screen.
 * observeActivityScore subscribes to the store on the io scheduler, moves later work to the
 * computation scheduler, and maps each emission through toActivityScore.
 */
package com.ralnoto.tracker.shared.features.summary.activity.data

import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreDomainModel
import com.ralnoto.tracker.shared.features.summary.activity.domain.ActivityScoreRepository
import api.healthscore.HealthScorePreferenceStore
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class ActivityScoreRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScorePreferenceStore
) : ActivityScoreRepository {

    /**
     * Rounds movement to the nearest Int, with halves going up, so 72.5 becomes 73; a null
     * movement stays null.
     */
    private fun toActivityScore(hsSubscores: Subscores): ActivityScoreDomainModel {
        return ActivityScoreDomainModel(
            value = hsSubscores.movement?.roundToInt()
        )
    }

    override fun observeActivityScore(): Observable<ActivityScoreDomainModel> {
        return healthScoreEmitterDataSource.subscores
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(::toActivityScore)
    }
}
