/*
 * Turns the health-score store's components stream, not its subscores, into physical scores.
 * observePhysicalScore subscribes to the store on the io scheduler, moves later work to the
 * computation scheduler, and maps each emission through toPhysicalScore.
 */
package com.ralnoto.tracker.shared.features.summary.physical.data

import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalHealthRepository
import com.ralnoto.tracker.shared.features.summary.physical.domain.PhysicalScoreDomainModel
import api.healthscore.HealthScorePreferenceStore
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class PhysicalHealthRepositoryImpl(
    private val healthScoreEmitterDataSource: HealthScorePreferenceStore
) : PhysicalHealthRepository {

    /**
     * Rounds body to the nearest Int, with halves going up, so 65.5 becomes 66; a null body stays
     * null.
     */
    private fun toPhysicalScore(hsComponents: Components): PhysicalScoreDomainModel {
        return PhysicalScoreDomainModel(
            value = hsComponents.body?.roundToInt()
        )
    }

    override fun observePhysicalScore(): Observable<PhysicalScoreDomainModel> {
        return healthScoreEmitterDataSource.components
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(::toPhysicalScore)
    }
}
