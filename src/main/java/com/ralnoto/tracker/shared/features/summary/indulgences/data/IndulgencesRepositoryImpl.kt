/*
 * Turns the health-score store's subscores stream into indulgences scores. observeIndulgencesScore
 * subscribes to the store on the io scheduler, moves later work to the computation scheduler, and
 * maps each emission through toIndulgencesScore.
 */
package com.ralnoto.tracker.shared.features.summary.indulgences.data

import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesRepository
import com.ralnoto.tracker.shared.features.summary.indulgences.domain.IndulgencesScoreDomainModel
import api.healthscore.HealthScorePreferenceStore
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class IndulgencesRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScorePreferenceStore
) : IndulgencesRepository {

    /**
     * Rounds indulgences to the nearest Int, with halves going up, so 40.5 becomes 41; a null
     * value stays null.
     */
    private fun toIndulgencesScore(hsSubscores: Subscores): IndulgencesScoreDomainModel {
        return IndulgencesScoreDomainModel(
            value = hsSubscores.indulgences?.roundToInt()
        )
    }

    override fun observeIndulgencesScore(): Observable<IndulgencesScoreDomainModel> {
        return healthScoreEmitterDataSource.subscores
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(::toIndulgencesScore)
    }
}
